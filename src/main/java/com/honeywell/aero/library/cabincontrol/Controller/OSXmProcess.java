package com.honeywell.aero.library.cabincontrol.Controller;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicDataActiveDevice;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSXmDynamicData;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import java.util.ArrayList;

/**
 * 
 * This class keeps the XM receivers of the configuration with the category
 * and channel lists they send (XM play, function 0x0670), requests the
 * missing list elements again and passes the now-playing feedback
 * (function 0x0351) on to OSXmDynamicData.
 *
 * List elements carry the action of the request they answer:
 * 2 = category list, 8 = channel list (of all categories).
 *
 */
public class OSXmProcess {

	private static OSXmProcess sharedXmProcess = new OSXmProcess();

	private ArrayList<XmReceiver> mXmReceivers = new ArrayList<XmReceiver>();
	private XmReceiver mXmCur = null;

	// Prevent Instantiation
	private OSXmProcess() {}

	public static OSXmProcess getInstance() {
		return sharedXmProcess;
	}

	/**
	 * 
	 * One XM receiver instance (tuner) of the configuration with its lists.
	 * Sequence numbers given to the getters are 1-based, the sequence numbers
	 * they return are 0-based positions in the displayed lists (-1 = not found).
	 *
	 */
	public static class XmReceiver {

		private final int mHwType;
		private final int mDevId;
		private final int mXmInstance;

		/* Category list, index = sequence number - 1; null = element missing */
		private int[] mCatNumbers = new int[0];
		private String[] mCatNames = new String[0];

		/* Channel list of all categories, index = sequence number - 1 */
		private int[] mChanNumbers = new int[0];
		private int[] mChanCategories = new int[0];
		private String[] mChanNames = new String[0];

		private int mChanInCategory = 0;
		private int mPlayChannel = 0;

		private XmReceiver(int hwType, int devId, int xmInstance)
		{
			mHwType = hwType;
			mDevId = devId;
			mXmInstance = xmInstance;
		}

		/**
		 * 
		 * @return: bit 0 set while the category list is incomplete,
		 * bit 1 set while the channel list is incomplete
		 * 
		 */
		public synchronized int getFlags()
		{
			int flags = 0;
			if (!isComplete(mCatNames))
				flags |= 1;
			if (!isComplete(mChanNames))
				flags |= 2;
			return flags;
		}

		public synchronized int getCatItemsCount()
		{
			return mCatNames.length;
		}

		public synchronized int getCatNumber(int seqNum)
		{
			return mCatNumbers[seqNum - 1];
		}

		public synchronized String getCatName(int seqNum)
		{
			return mCatNames[seqNum - 1];
		}

		public synchronized int getChanItemsCount()
		{
			return mChanNames.length;
		}

		/**
		 * 
		 * @return: name of the seqNum-th (1-based) channel of the category,
		 * null if the category has fewer channels
		 * 
		 */
		public synchronized String getChanName(int category, int seqNum)
		{
			int index = getChanIndex(category, seqNum);
			return (index == -1) ? null : mChanNames[index];
		}

		public synchronized int getChanNumber(int category, int seqNum)
		{
			int index = getChanIndex(category, seqNum);
			return (index == -1) ? 0 : mChanNumbers[index];
		}

		public synchronized void setChanInCategory(int chanInCategory)
		{
			mChanInCategory = chanInCategory;
		}

		public synchronized int getChanInCategory()
		{
			return mChanInCategory;
		}

		public synchronized int getPlayCategory()
		{
			return getCategoryForChannel(mPlayChannel);
		}

		public synchronized int getPlayChannel()
		{
			return mPlayChannel;
		}

		/**
		 * 
		 * @return: category number of the channel, 0 if the channel is unknown
		 * 
		 */
		public synchronized int getCategoryForChannel(int channel)
		{
			for (int i = 0; i < mChanNames.length; i++)
			{
				if ((mChanNames[i] != null) && (mChanNumbers[i] == channel))
					return mChanCategories[i];
			}
			return 0;
		}

		/**
		 * 
		 * @return: 0-based position of the category in the category list, -1 if unknown
		 * 
		 */
		public synchronized int getCategorySequenceNumber(int category)
		{
			for (int i = 0; i < mCatNames.length; i++)
			{
				if ((mCatNames[i] != null) && (mCatNumbers[i] == category))
					return i;
			}
			return -1;
		}

		/**
		 * 
		 * @return: 0-based position of the channel in the channel list of its category, -1 if unknown
		 * 
		 */
		public synchronized int getChannelSequenceNumberInCategory(int category, int channel)
		{
			int seqNum = 0;
			for (int i = 0; i < mChanNames.length; i++)
			{
				if ((mChanNames[i] != null) && (mChanCategories[i] == category))
				{
					if (mChanNumbers[i] == channel)
						return seqNum;
					seqNum++;
				}
			}
			return -1;
		}

		/* Index in the channel list of the seqNum-th (1-based) channel of the category, -1 if none */
		private int getChanIndex(int category, int seqNum)
		{
			for (int i = 0; i < mChanNames.length; i++)
			{
				if ((mChanNames[i] != null) && (mChanCategories[i] == category) && (--seqNum == 0))
					return i;
			}
			return -1;
		}

		/* A list is complete when it has arrived with no element missing */
		private static boolean isComplete(String[] names)
		{
			for (String name : names)
			{
				if (name == null)
					return false;
			}
			return (names.length != 0);
		}
	}

	/**
	 * 
	 * Adds an XM receiver instance of the configuration being decoded
	 *
	 * @param: devId, devHwType, xmInstanceId (instance bit mask, byte 24 of its XM play command)
	 * 
	 */
	public synchronized void addAndConfigureXm(int devId, int devHwType, int xmInstanceId)
	{
		if (findXmReceiver(devHwType, devId, xmInstanceId) == null)
		{
			mXmReceivers.add(new XmReceiver(devHwType, devId, xmInstanceId));
		}
	}

	/**
	 * 
	 * The configuration is set: ask its receivers for their lists
	 * 
	 */
	public void notifyXmConfigurationChanged()
	{
		sendMissingPlaylistRequest();
	}

	/**
	 * 
	 * Handles an XM play message (functionCall 12)
	 *
	 * @param: pXmMsg
	 * 
	 */
	public void processXmMessages(OSCommandUtilities.XMPlayMessage pXmMsg)
	{
		/* The tablet's own requests to a receiver come back to it by broadcast and
		 * must not answer themselves: from this tablet only a loop-back play is taken */
		if (OSCommandUtilities.checkSourceHardwareType(pXmMsg) &&
				OSCommandUtilities.checkSourceDeviceId(pXmMsg) &&
				!OSCommandUtilities.isLoopBackMessage(pXmMsg))
		{
			return;
		}

		/* The play of a list item (action 8) takes the chosen item, as the iPod
		 * play does: at the play level (channel list) it tunes the chosen channel,
		 * at the category list it asks for the channels of the chosen category */
		if (OSCommandUtilities.isLoopBackMessage(pXmMsg) && (pXmMsg.getAction() == 8))
		{
			OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
			int uniqueId = pOsDynamicData.getActiveDynamicDataUniqueId();
			if (pOsDynamicData.isAtPlay())
			{
				XmReceiver pXmReceiver = findXmReceiverHwPlay(pXmMsg);
				if (pXmReceiver != null)
					sendTuneRequest(pXmReceiver, uniqueId);
				return;
			}
			pXmMsg.setCategoryNumber(uniqueId);
		}

		OSXmDynamicData.getInstance().loadDynamicData(pXmMsg);
	}

	/**
	 * 
	 * Handles XM now-playing feedback (functionCall 8)
	 *
	 * @param: pXmMsg
	 * 
	 */
	public void processXmFeedbackMessage(OSCommandUtilities.XMFeedbackMessage pXmMsg)
	{
		XmReceiver pXmReceiver = findXmReceiver(pXmMsg.getSourceHardwareType(),
				pXmMsg.getSourceDeviceID(), pXmMsg.getXmInstance());
		if (pXmReceiver == null)
			return;

		int channel = pXmMsg.getActiveChannelNumber();
		synchronized (pXmReceiver) { pXmReceiver.mPlayChannel = channel; }

		/* Play level text only for the receiver on display */
		if ((pXmReceiver == getXmCur()) &&
				(OSDynamicDataActiveDevice.getInstance().getDeviceType() == 2))
		{
			OSXmDynamicData pXmDynamicData = OSXmDynamicData.getInstance();
			int category = pXmReceiver.getPlayCategory();
			int catSeqNum = pXmReceiver.getCategorySequenceNumber(category);
			int chanSeqNum = pXmReceiver.getChannelSequenceNumberInCategory(category, channel);

			pXmDynamicData.updateXmPlayInfo(OSXmDynamicData.XM_TEXT_CATEGORY,
					(catSeqNum == -1) ? "" : pXmReceiver.getCatName(catSeqNum + 1));
			pXmDynamicData.updateXmPlayInfo(OSXmDynamicData.XM_TEXT_CHANNEL,
					(chanSeqNum == -1) ? "" : pXmReceiver.getChanName(category, chanSeqNum + 1));
			pXmDynamicData.updateXmPlayInfo(OSXmDynamicData.XM_TEXT_SONG, pXmMsg.getSongTitle().trim());
			pXmDynamicData.updateXmPlayInfo(OSXmDynamicData.XM_TEXT_ARTIST, pXmMsg.getArtistName().trim());
			OSDynamicData.updatePlayLevelText();

			pXmDynamicData.updateXmDynDataSwitchItem(category, channel);
		}
	}

	/**
	 * 
	 * @return: the receiver that sent the list element (source hardware type / device ID, instance)
	 * 
	 */
	public XmReceiver findXmReceiverHw(OSCommandUtilities.XMPlayMessage pXmMsg)
	{
		return findXmReceiver(pXmMsg.getSourceHardwareType(), pXmMsg.getSourceDeviceID(),
				pXmMsg.getXmInstance());
	}

	/**
	 * 
	 * @return: the receiver a play request is for: the active dynamic data device
	 * (a play command is re-addressed to this tablet) with the message's instance
	 * 
	 */
	public XmReceiver findXmReceiverHwPlay(OSCommandUtilities.XMPlayMessage pXmMsg)
	{
		OSDynamicDataActiveDevice pActiveDevice = OSDynamicDataActiveDevice.getInstance();
		return findXmReceiver(pActiveDevice.getHardwareType(), pActiveDevice.getDeviceID(),
				pXmMsg.getXmInstance());
	}

	/**
	 * 
	 * Stores a category (action 2) or channel (action 8) list element. A new
	 * total starts a new list. Shows the lists once they are complete for the
	 * receiver on display.
	 *
	 * @param: pXmReceiver, pXmMsg
	 * 
	 */
	public void storeXmIdCatChan(XmReceiver pXmReceiver, OSCommandUtilities.XMPlayMessage pXmMsg)
	{
		int seqNum = pXmMsg.getSequenceNumber();
		int total = pXmMsg.getNumberOfItems();
		String name = pXmMsg.getName().trim();

		if ((seqNum < 1) || (seqNum > total))
			return;

		int oldFlags = pXmReceiver.getFlags();

		synchronized (pXmReceiver)
		{
			switch (pXmMsg.getAction()) {
			case 2:
				if (pXmReceiver.mCatNames.length != total)
				{
					pXmReceiver.mCatNumbers = new int[total];
					pXmReceiver.mCatNames = new String[total];
				}
				pXmReceiver.mCatNumbers[seqNum - 1] = pXmMsg.getCategoryNumber();
				pXmReceiver.mCatNames[seqNum - 1] = name;
				break;

			case 8:
				if (pXmReceiver.mChanNames.length != total)
				{
					pXmReceiver.mChanNumbers = new int[total];
					pXmReceiver.mChanCategories = new int[total];
					pXmReceiver.mChanNames = new String[total];
				}
				pXmReceiver.mChanNumbers[seqNum - 1] = pXmMsg.getChannelNumber();
				pXmReceiver.mChanCategories[seqNum - 1] = pXmMsg.getCategoryNumber();
				pXmReceiver.mChanNames[seqNum - 1] = name;
				break;

			default:
				return;
			}
		}

		if ((oldFlags != 0) && (pXmReceiver.getFlags() == 0) &&
				(pXmReceiver == getXmCur()) &&
				(OSDynamicDataActiveDevice.getInstance().getDeviceType() == 2))
		{
			OSXmDynamicData pXmDynamicData = OSXmDynamicData.getInstance();
			pXmDynamicData.stopXmPlaylistRequestTimer();
			pXmDynamicData.showDynamicData();
		}
	}

	public synchronized XmReceiver getXmCur()
	{
		return mXmCur;
	}

	/**
	 * 
	 * Makes the receiver the one on display; its instance becomes the XM
	 * channel of the active device (byte 24 of the keypad and back commands)
	 *
	 * @param: pXmReceiver
	 * 
	 */
	public synchronized void setXmCur(XmReceiver pXmReceiver)
	{
		mXmCur = pXmReceiver;
		OSDynamicDataActiveDevice.getInstance().setXmChannel(pXmReceiver.mXmInstance);
	}

	/**
	 * 
	 * Requests from every receiver its incomplete lists: a whole list
	 * (sequence number 0) when nothing of it has arrived, otherwise each
	 * missing element
	 * 
	 */
	public synchronized void sendMissingPlaylistRequest()
	{
		for (XmReceiver pXmReceiver : mXmReceivers)
		{
			synchronized (pXmReceiver)
			{
				sendPlaylistRequests(pXmReceiver, 2, pXmReceiver.mCatNames);
				sendPlaylistRequests(pXmReceiver, 8, pXmReceiver.mChanNames);
			}
		}
	}

	private void sendPlaylistRequests(XmReceiver pXmReceiver, int action, String[] names)
	{
		if (names.length == 0)
		{
			sendPlaylistRequest(pXmReceiver, action, 0);
		}

		for (int seqNum = 1; seqNum <= names.length; seqNum++)
		{
			if (names[seqNum - 1] == null)
				sendPlaylistRequest(pXmReceiver, action, seqNum);
		}
	}

	private void sendPlaylistRequest(XmReceiver pXmReceiver, int action, int seqNum)
	{
		OSCommandUtilities.XMPlayMessage pXmMsg = new OSCommandUtilities.XMPlayMessage();

		pXmMsg.setXmInstance(pXmReceiver.mXmInstance);
		pXmMsg.setAction(action);
		pXmMsg.setByteValue(OSCommandUtilities.XMPlayMessage.ETH_MSG_XM_PLAY_SEQUENCE_NUMBER_OFFSET, seqNum);

		sendXmMessage(pXmReceiver, pXmMsg, 1648);
	}

	/* Tunes the receiver to the channel as the keypad's XM command does (select
	 * channel 1, the channel at byte 26) and updates the model with it */
	private void sendTuneRequest(XmReceiver pXmReceiver, int channel)
	{
		OSCommandUtilities.XMTransportMessage pXmMsg = new OSCommandUtilities.XMTransportMessage();

		pXmMsg.setXmReceiver(pXmReceiver.mXmInstance);
		pXmMsg.setSelectChannel(1);
		pXmMsg.setChannelNumber(channel);

		sendXmMessage(pXmReceiver, pXmMsg, 848);
		OSXmDynamicData.getInstance().updateXmData(pXmMsg);
	}

	/* Sends the message from this tablet to the receiver */
	private void sendXmMessage(XmReceiver pXmReceiver, OSCommandUtilities.EthernetMessage pMsg, int function)
	{
		OSCommandUtilities.loadEthernetHeaderLocalSource(pMsg);
		OSCommandUtilities.loadEthernetHeaderDestination(pMsg, pXmReceiver.mHwType, pXmReceiver.mDevId);
		OSCommandUtilities.loadEthernetMessageHeader(pMsg, function);

		OSIOManager.getInstance().sendEthernetMessage(pMsg.messageBuffer);
	}

	/* Receiver with this hardware type and device ID whose instance bits overlap xmInstance */
	private synchronized XmReceiver findXmReceiver(int hwType, int devId, int xmInstance)
	{
		for (XmReceiver pXmReceiver : mXmReceivers)
		{
			if ((pXmReceiver.mHwType == hwType) && (pXmReceiver.mDevId == devId) &&
					((pXmReceiver.mXmInstance & xmInstance) != 0))
				return pXmReceiver;
		}
		return null;
	}
}
