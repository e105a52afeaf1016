/*
 * Precomputes, for each pop-up command state, which control menu and main menu the pop-up should
 * open under and how to rebuild the menu history, then replays that plan when the command arrives.
 * performPopUpAnalysis must run first: it walks the model's menu tree upward from each pop-up
 * state control and stores a PopUpControl in mPopUpMap, keyed by state control ID and state.
 * processPopUpCommand later looks that entry up and updates the control's state. Unless the target
 * menus are already showing, it also resets to the start menu and re-adds the menus and a history
 * entry. Every lookup scans the singleton model's menu list in order.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import com.honeywell.aero.library.cabincontrol.Model.OSActiveMenuItem;
import com.honeywell.aero.library.cabincontrol.Model.OSCommandIndex;
import com.honeywell.aero.library.cabincontrol.Model.OSMatchItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.OSConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * Helper class to find parent direct access menu items for direct access menu items which are associated with slider controls used
 * in as context sensitive pop-up menus.
 * <p>
 * For example,
 * <p>
 * ...ContainingMenu->SampleSlider(DirectAccess)->SampleSubMenu->...Map Direct Access... For the direct access menu item labeled,
 * "Map Direct Access...", the controlling direct access menu item would be "SampleSlider". In the case when the parent direct access
 * menu item is a direct access menu item in a menu list per say MAP_DIRECT_ACCESS, it will be the parent direct access menu item.
 * For example,
 * <p>
 * ...ContainingMenu->MAP_DIRECT_ACCESS(DirectAccess)...Seat Map Direct AccessLink->SeatSubMenu In the case when the context
 * sensitive pop-up is active, the user may activate who is ever seated in the associated seat. It would not be correct to have the
 * MAP_DIRECT_ACCESS as the parent and direct access menu if the user was prompted with direct access pop-up to select inflight
 * entertainment content.
 * <p>
 * This class is used to attempt to find the associated parent direct access menu item so that the historical menu tree can appear
 * to be based on the parent menu hierarchy rather than the menu item associated with the pop-up menu.
 */
public class OSPopUpManager {
	/**
	 * Per-command plan built once by performPopUpAnalysis and read by processPopUpCommand and
	 * isPopUpActive. Each int starts at an OSConstants sentinel, so unresolved parts are skipped
	 * when the plan is replayed. The control fields and the main fields are filled independently,
	 * so either side, both or neither may end up set.
	 */
	public static class PopUpControl {
		public int controlMenuRecordId = OSConstants.POP_UP_NO_CONTROL_MENU;
		public int mainMenuRecordId = OSConstants.POP_UP_NO_MAIN_MENU;
		public int controlMenuParentRecordId = OSConstants.POP_UP_NO_PARENT_MENU;
		public int mainMenuParentRecordId = OSConstants.POP_UP_NO_PARENT_MENU;
		/**
		 * Position of the active slider within the control menu's state control list, as found by
		 * getSliderItemOffset; only set when that menu has a slider.
		 */
		public int activeControlMenuSliderItemOffset = OSConstants.POP_UP_NO_ACTIVE_SLIDER_ITEM;
		public int activeMainMenuSliderItemOffset = OSConstants.POP_UP_NO_ACTIVE_SLIDER_ITEM;
		/**
		 * True when the state control that opens the control menu has a second configuration whose
		 * menuID is not 65535; history is then added against controlMenuParentRecordId instead of
		 * the control menu itself.
		 */
		public boolean bControlMenuItemReferencesMenuList;
		public boolean bMainMenuItemReferencesMenuList;
		/**
		 * Set true only when the plan is first added to mPopUpMap; the root-menu fallbacks in
		 * setControlMenu and setMainMenu run afterwards and clear it, so no history entry is
		 * written for them.
		 */
		public boolean bUpdateHistory;
		public OSStateControl controlMenuStateControlItem;
		public OSStateControl mainMenuStateControlItem;
	}

	/**
	 * Root record IDs end the upward search in getParentMenuActiveStateControlRecordByType and
	 * serve as the menus to use when no matching menu is found.
	 */
	private int mRootControlMenuRecordId = OSConstants.POP_UP_NO_CONTROL_MENU;
	private int mRootMainMenuRecordId = OSConstants.POP_UP_NO_MAIN_MENU;
	/**
	 * Plans keyed by getPopUpControlKey; entries are added once and never replaced or removed in
	 * this class.
	 */
	private Map<Integer, PopUpControl> mPopUpMap = new HashMap<Integer, PopUpControl>();

	public OSPopUpManager(int rootControlMenuRecord, int rootMainMenuRecord) {
		mRootControlMenuRecordId = rootControlMenuRecord;
		mRootMainMenuRecordId = rootMainMenuRecord;
	}

	/**
	 * Returns the first menu, in model list order, whose state control list holds a control with
	 * the given ID, or null when none matches, the list is missing or the scan throws.
	 */
	private OSMenu getParentMenu(int stateControlRecord) {
		OSMenu searchMenu = null;
		OSModelManager modelManagerInstance = OSModelManager.getInstance();

		try {
			ArrayList<OSMenu> menuList = modelManagerInstance.getMenuList();
			if (menuList != null) {
				for (OSMenu menu : menuList)
					if (menu != null) {
						ArrayList<OSStateControl> stateControlList = menu.stateContolList;

						if (stateControlList != null)
							for (OSStateControl currentStateControl : stateControlList) {
								if (currentStateControl != null)
									if (currentStateControl.stateControlID == stateControlRecord) {
										searchMenu = menu;
										break;
									}
							}

						if (searchMenu != null) break;
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return (searchMenu);
	}

	/**
	 * Same scan as getParentMenu but returns the matching state control itself; used at the root,
	 * where no other control opens the menu.
	 */
	private OSStateControl findStateControl(int stateControlRecord) {
		OSStateControl stateControl = null;
		OSModelManager modelManagerInstance = OSModelManager.getInstance();

		try {
			ArrayList<OSMenu> menuList = modelManagerInstance.getMenuList();
			if (menuList != null) {
				for (OSMenu menu : menuList)
					if (menu != null) {
						ArrayList<OSStateControl> stateControlList = menu.stateContolList;

						if (stateControlList != null)
							for (OSStateControl currentStateControl : stateControlList)
								if (currentStateControl != null)
									if (currentStateControl.stateControlID == stateControlRecord) {
										stateControl = currentStateControl;
										break;
									}

						if (stateControl != null) break;
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return (stateControl);
	}

	/**
	 * Finds the state control that has a state configuration referencing the given menu record.
	 */
	private OSStateControl getStateControl(int menuRecord) {
		// The inner break only leaves the configuration loop, so the checks on stateControl after
		// each loop carry the first match out through the control and menu loops.
		OSStateControl stateControl = null;
		OSModelManager modelManagerInstance = OSModelManager.getInstance();

		try {
			ArrayList<OSMenu> menuList = modelManagerInstance.getMenuList();
			if (menuList != null) {
				for (OSMenu menu : menuList)
					if (menu != null) {
						ArrayList<OSStateControl> stateControlList = menu.stateContolList;
						if (stateControlList != null) {
							for (OSStateControl currentStateControl : stateControlList)
								if (currentStateControl != null) {
									ArrayList<OSStateConfiguration> stateConfigurationList = currentStateControl.stateConfigurationList;

									if (stateConfigurationList != null) {
										for (OSStateConfiguration stateConfigurationItem : stateConfigurationList)
											if (stateConfigurationItem != null)
												if (stateConfigurationItem.menuID == menuRecord) {
													stateControl = currentStateControl;
													break;
												}

										if (stateControl != null) break;
									}
								}
						}

						if (stateControl != null) break;
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return (stateControl);
	}

	/**
	 * Climbs from a state control toward the root until it sits in a menu of the requested type,
	 * returning the ID of the control found there, or 65535. Each step finds the menu holding the
	 * current control; if its type differs, it moves to the control whose configuration opens that
	 * menu. Example: slider 40 sits in main-type menu 12, which control 7 in control-type menu 3
	 * opens; asking for the control type checks menu 12, moves to 7, finds menu 3 and returns 7.
	 */
	private int getParentMenuActiveStateControlRecordByType(int stateControlRecord, int menuType) {
		boolean bParentMenuFound = false;
		boolean bRootLevelMenuFound = false;
		int activeStateControlId = 65535;
		OSMenu parentMenu = null;
		// Menus already visited; meeting one again ends the loop, so a cycle in the menu
		// references cannot loop forever.
		Map<Integer, Integer> pastMenuList = new LinkedHashMap<Integer, Integer>();
		int stateControlRecordWork = stateControlRecord;

		while (!bParentMenuFound && !bRootLevelMenuFound) {
			try {
				parentMenu = getParentMenu(stateControlRecordWork);
				if (parentMenu != null)
					if (!pastMenuList.containsKey(parentMenu.recordNumber)) {
						pastMenuList.put(parentMenu.recordNumber, parentMenu.recordNumber);

						// Reaching a root menu ends the loop after this pass, but its type is
						// still checked first, so a root of the requested type still counts as
						// found.
						if ((parentMenu.recordNumber == mRootControlMenuRecordId) || (parentMenu.recordNumber == mRootMainMenuRecordId)) bRootLevelMenuFound = true;

						if (parentMenu.type == menuType) {
							bParentMenuFound = true;
							activeStateControlId = stateControlRecordWork;
						} else {
							OSStateControl stateControl = getStateControl(parentMenu.recordNumber);
							if (stateControl != null)
								stateControlRecordWork = stateControl.stateControlID;
							else break;
						}
					} else break;
				else break;
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}

		return (activeStateControlId);
	}

	/**
	 * Returns the control's position in the menu's list, null slots included, so the offset
	 * matches the index later passed to getStateControl and activateSliderItemByState; 65535 when
	 * the control is absent or the menu is null.
	 */
	private int getSliderItemOffset(OSMenu menu, int stateControlRecord) {
		int stateControlOffset = 65535;

		if (menu != null)
			try {
				ArrayList<OSStateControl> stateControlList = menu.stateContolList;
				if (stateControlList != null) {
					for (int listOffset = 0; listOffset < stateControlList.size(); listOffset++) {
						OSStateControl stateControlItem = stateControlList.get(listOffset);

						if (stateControlItem != null) {
							if (stateControlItem.stateControlID == stateControlRecord) {
								stateControlOffset = listOffset;
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return (stateControlOffset);
	}

	/**
	 * Fills the control half of the plan: the control-type menu above the state control, the
	 * slider position in it and, for a non-root menu, the control that opens that menu and the
	 * menu holding it. If no such menu is found and a root control menu is configured, the root is
	 * used and history updating is turned off.
	 */
	private void setControlMenu(int stateControlRecord, PopUpControl popUpControl) {
		OSMenu parentMenu = null;

		try {
			// get active slider from control menu
			int activeSliderControlId = getParentMenuActiveStateControlRecordByType(stateControlRecord, OSConstants.ACTIVE_MENU_TYPE_CONTROL);

			parentMenu = getParentMenu(activeSliderControlId);
			if (parentMenu != null) {
				popUpControl.controlMenuRecordId = parentMenu.recordNumber;
				if (parentMenu.hasSlider)
					popUpControl.activeControlMenuSliderItemOffset = getSliderItemOffset(parentMenu, activeSliderControlId);

				if (popUpControl.controlMenuRecordId != mRootControlMenuRecordId) {
					OSStateControl stateControl = getStateControl(popUpControl.controlMenuRecordId);
					if (stateControl != null) {
						popUpControl.controlMenuStateControlItem = stateControl;
						ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;

						if (stateConfigurationList != null) {
							// Only the configuration at index 1 decides whether the opening
							// control references a menu list; with fewer than two configurations
							// the flag and the parent record keep their defaults.
							if (stateConfigurationList.size() > 1) {
								OSStateConfiguration stateConfiguration = stateConfigurationList.get(1);
								if (stateConfiguration != null) {
									if (stateConfiguration.menuID == 65535)
										popUpControl.bControlMenuItemReferencesMenuList = false;
									else
										popUpControl.bControlMenuItemReferencesMenuList = true;

									parentMenu = getParentMenu(stateControl.stateControlID);
									if (parentMenu != null) popUpControl.controlMenuParentRecordId = parentMenu.recordNumber;
								}
							}
						}
					}
				} else {
					// At the root no control opens the menu, so the active slider's own state
					// control is stored for the history entry.
					popUpControl.bControlMenuItemReferencesMenuList = false;
					OSStateControl stateControl = findStateControl(activeSliderControlId);
					popUpControl.controlMenuStateControlItem = stateControl;
				}
			} else {
				if (mRootControlMenuRecordId != OSConstants.POP_UP_NO_CONTROL_MENU) {
					popUpControl.controlMenuRecordId = mRootControlMenuRecordId;
					popUpControl.bUpdateHistory = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mirror of setControlMenu for the main-type menu: it writes the main fields and falls back to
	 * the root main menu with history updating turned off.
	 */
	private void setMainMenu(int stateControlRecord, PopUpControl popUpControl) {
		OSMenu parentMenu = null;

		try {
			// get active slider from main menu
			int activeSliderControlId = getParentMenuActiveStateControlRecordByType(stateControlRecord, OSConstants.ACTIVE_MENU_TYPE_MAIN);

			parentMenu = getParentMenu(activeSliderControlId);
			if (parentMenu != null) {
				popUpControl.mainMenuRecordId = parentMenu.recordNumber;
				if (parentMenu.hasSlider)
					popUpControl.activeMainMenuSliderItemOffset = getSliderItemOffset(parentMenu, activeSliderControlId);

				if (popUpControl.mainMenuRecordId != mRootMainMenuRecordId) {
					OSStateControl stateControl = getStateControl(popUpControl.mainMenuRecordId);
					if (stateControl != null) {
						popUpControl.mainMenuStateControlItem = stateControl;
						ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;

						if (stateConfigurationList != null) {
							if (stateConfigurationList.size() > 1) {
								OSStateConfiguration stateConfiguration = stateConfigurationList.get(1);
								if (stateConfiguration != null) {
									if (stateConfiguration.menuID == 65535)
										popUpControl.bMainMenuItemReferencesMenuList = false;
									else
										popUpControl.bMainMenuItemReferencesMenuList = true;

									if (stateControl != null) {
										parentMenu = getParentMenu(stateControl.stateControlID);
										if (parentMenu != null) popUpControl.mainMenuParentRecordId = parentMenu.recordNumber;
									}
								}
							}
						}
					}
				} else {
					popUpControl.bMainMenuItemReferencesMenuList = false;
					OSStateControl stateControl = findStateControl(activeSliderControlId);
					popUpControl.mainMenuStateControlItem = stateControl;
				}
			} else if (mRootMainMenuRecordId != OSConstants.POP_UP_NO_MAIN_MENU) {
				popUpControl.mainMenuRecordId = mRootMainMenuRecordId;
				popUpControl.bUpdateHistory = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Packs the record into the upper 16 bits and the state into the lower: record 5, state 2
	 * gives 5 × 65536 + 2 = 327682.
	 */
	private int getPopUpControlKey(int stateControlRecord, int currentState) {
		return ((stateControlRecord << 16) | currentState);
	}

	/**
	 * Stores only the first plan for a key and reports whether it was stored; callers fill the
	 * plan only after a true result, and the map holds the same object they go on to change.
	 */
	private boolean addPopUpControl(int stateControlRecord, int currentState, PopUpControl popUpControl) {
		boolean bAdded = false;

		if (popUpControl != null) {
			int key = getPopUpControlKey(stateControlRecord, currentState);

			if (!mPopUpMap.containsKey(key)) {
				mPopUpMap.put(key, popUpControl);
				bAdded = true;
			}
		}

		return (bAdded);
	}

	private PopUpControl getPopUpControl(int stateControlRecord, int currentState) {
		PopUpControl popUpControl = null;

		try {
			int key = getPopUpControlKey(stateControlRecord, currentState);
			popUpControl = mPopUpMap.get(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (popUpControl);
	}

	/**
	 * Builds one plan per distinct state control and state listed in each match item's
	 * popupCommandIndex, skipping states with no configuration. A configuration that opens a
	 * control-type menu fills the control side directly. One that opens a main-type menu fills the
	 * main side directly and searches upward for the control side. Any other menu type, or a
	 * menuID of 65535, searches both sides.
	 */
	public void performPopUpAnalysis(ArrayList<OSMatchItem> matchData) {
		OSModelManager modelManagerInstance = OSModelManager.getInstance();

		try {
			if (matchData != null)
				for (OSMatchItem matchDataItem : matchData) {
					if (matchDataItem != null) {
						ArrayList<OSCommandIndex> popupCommandIndexList = matchDataItem.popupCommandIndex;

						if (popupCommandIndexList != null)
							for (OSCommandIndex commandIndex : popupCommandIndexList) {
								if (commandIndex != null) {
									OSStateControl stateControl = commandIndex.stateControl;
									if (stateControl != null) {
										ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;

										if (stateConfigurationList != null)
											if (stateConfigurationList.size() > commandIndex.currentState) {
												OSStateConfiguration stateConfig = stateConfigurationList.get(commandIndex.currentState);
												if (stateConfig != null) {
													PopUpControl popUpControl = new PopUpControl();

													if (addPopUpControl(stateControl.stateControlID, commandIndex.currentState, popUpControl)) {
														popUpControl.bUpdateHistory = true;
														if (stateConfig.menuID != 65535) {
															OSMenu menu = modelManagerInstance.getMenu(stateConfig.menuID);

															// When getMenu returns null the plan stays in the
															// map with only bUpdateHistory set, so
															// processPopUpCommand adds no menus for it.
															if (menu != null)
																if (menu.type == OSConstants.ACTIVE_MENU_TYPE_CONTROL) {
																	popUpControl.controlMenuRecordId = menu.recordNumber;
																	popUpControl.controlMenuStateControlItem = stateControl;
																	popUpControl.bControlMenuItemReferencesMenuList = true;

																	menu = getParentMenu(stateControl.stateControlID);
																	if (menu != null) popUpControl.controlMenuParentRecordId = menu.recordNumber;
																} else if (menu.type == OSConstants.ACTIVE_MENU_TYPE_MAIN) {
																	popUpControl.mainMenuRecordId = menu.recordNumber;
																	popUpControl.mainMenuStateControlItem = stateControl;
																	popUpControl.bMainMenuItemReferencesMenuList = true;

																	menu = getParentMenu(stateControl.stateControlID);
																	if (menu != null) popUpControl.mainMenuParentRecordId = menu.recordNumber;

																	setControlMenu(stateControl.stateControlID, popUpControl);
																} else {
																	setControlMenu(stateControl.stateControlID, popUpControl);
																	setMainMenu(stateControl.stateControlID, popUpControl);
																}
														} else {
															setControlMenu(stateControl.stateControlID, popUpControl);
															setMainMenu(stateControl.stateControlID, popUpControl);
														}
													}
												}
											}
									}
								}
							}
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replays the stored plan for the command's control and current state. Without a plan from
	 * performPopUpAnalysis nothing is updated and no refresh is sent.
	 */
	public void processPopUpCommand(OSCommandIndex commandIndex) {
		OSModelManager modelManagerInstance = OSModelManager.getInstance();
		OSController controllerInstance = OSController.getInstance();

		if (commandIndex != null)
			try {
				OSMenu menu = commandIndex.menu;
				OSStateControl stateControl = commandIndex.stateControl;
				if (stateControl != null) {
					ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;

					if (stateConfigurationList != null) {
						if (stateConfigurationList.size() > commandIndex.currentState) {
							OSStateConfiguration stateConfiguration = stateConfigurationList.get(commandIndex.currentState);
							PopUpControl popUpControl = getPopUpControl(stateControl.stateControlID, commandIndex.currentState);

							if (popUpControl != null) {
								// Update the state of the command/slider
								if (stateConfiguration.sliderNumber == 65535)
									OSProtocolDecoderOperation.updateStateInformationHelper(commandIndex);
								else
									OSModelManager.updateSliderItem(menu, stateControl, false);

								// Rebuilding is skipped when the planned menus are already showing
								// with their sliders selected, so a repeated command only changes
								// state and refreshes the display.
								if (!isPopUpActive(popUpControl)) {
									// clean the state history before adding the new
									// history entries.
									modelManagerInstance.loadStartMenu();
									controllerInstance.ClearMenuHistory();
									ArrayList<OSActiveMenuItem> currentActiveMenuList = modelManagerInstance.getActiveMenuList();

									// Keeps the history to one entry when the control menu writes
									// one, because the main menu then adds none of its own.
									boolean bHistoryUpdated = false;

									if (popUpControl.controlMenuRecordId != OSConstants.POP_UP_NO_CONTROL_MENU) {
										OSMenu controlMenu = modelManagerInstance.getMenu(popUpControl.controlMenuRecordId);
										// activate the slider item of the control menu
										if (popUpControl.activeControlMenuSliderItemOffset != OSConstants.POP_UP_NO_ACTIVE_SLIDER_ITEM)
											controlMenu.activateSliderItemByState(popUpControl.activeControlMenuSliderItemOffset);

										OSUserEventOperation.processMenu(popUpControl.controlMenuRecordId, OSConstants.ACTIVE_MENU_ADD_MENU);
										if (!bHistoryUpdated)
											if (popUpControl.bUpdateHistory) {
												// When the opening control references a menu list,
												// the entry is recorded against the menu holding
												// that control rather than the control menu. With no
												// known parent nothing is written, which leaves the
												// main menu free to add the entry.
												if (popUpControl.bControlMenuItemReferencesMenuList) {
													if (popUpControl.controlMenuParentRecordId != OSConstants.POP_UP_NO_PARENT_MENU) {
														OSMenu controlMenuParent = modelManagerInstance.getMenu(popUpControl.controlMenuParentRecordId);
														OSUserEventOperation.updateMenuHistory(currentActiveMenuList, controlMenuParent, popUpControl.controlMenuStateControlItem, popUpControl.controlMenuRecordId, OSConstants.ACTIVE_MENU_HISTORY_ADD);
														bHistoryUpdated = true;
													}
												} else {
													OSUserEventOperation.updateMenuHistory(currentActiveMenuList, controlMenu, popUpControl.controlMenuStateControlItem, popUpControl.controlMenuRecordId, OSConstants.ACTIVE_MENU_HISTORY_ADD);
													bHistoryUpdated = true;
												}
											}
									}

									// The main menu is processed after the control menu, and its
									// branch does not set bHistoryUpdated.
									if (popUpControl.mainMenuRecordId != OSConstants.POP_UP_NO_MAIN_MENU) {
										OSMenu mainMenu = modelManagerInstance.getMenu(popUpControl.mainMenuRecordId);
										// activate the slider item of the main menu
										if (popUpControl.activeMainMenuSliderItemOffset != OSConstants.POP_UP_NO_ACTIVE_SLIDER_ITEM) {
											mainMenu.activateSliderItemByState(popUpControl.activeMainMenuSliderItemOffset);
										}

										OSUserEventOperation.processMenu(popUpControl.mainMenuRecordId, OSConstants.ACTIVE_MENU_ADD_MENU);
										if (!bHistoryUpdated)
											if (popUpControl.bUpdateHistory) {
												if (popUpControl.bMainMenuItemReferencesMenuList) {
													if (popUpControl.mainMenuParentRecordId != OSConstants.POP_UP_NO_PARENT_MENU) {
														OSMenu mainMenuParent = modelManagerInstance.getMenu(popUpControl.mainMenuParentRecordId);
														OSUserEventOperation.updateMenuHistory(currentActiveMenuList, mainMenuParent, popUpControl.mainMenuStateControlItem, popUpControl.mainMenuRecordId, OSConstants.ACTIVE_MENU_HISTORY_ADD);
													}
												} else {
													OSUserEventOperation.updateMenuHistory(currentActiveMenuList, mainMenu, popUpControl.mainMenuStateControlItem, popUpControl.mainMenuRecordId, OSConstants.ACTIVE_MENU_HISTORY_ADD);
												}
											}
									}
								}

								// notify the display of any changes
								controllerInstance.sendDisplayRefreshMessage();
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Reports true, meaning no rebuild is needed, only when no overlay slider is active, each
	 * planned menu is active and each planned slider item has currentState 1. A null plan counts
	 * as active. A planned control menu that getMenu cannot find returns the result so far without
	 * checking the main side.
	 */
	private boolean isPopUpActive(PopUpControl popUpControl) {
		OSModelManager modelManagerInstance = OSModelManager.getInstance();
		boolean bPopUpIsActive = true;

		if (popUpControl != null) {
			try {
				// if the monitor is in overlay mode, assume the pop-up menu is
				// not active
				if (modelManagerInstance.isOverlaySliderActive()) bPopUpIsActive = false;

				if (popUpControl.controlMenuRecordId != OSConstants.POP_UP_NO_CONTROL_MENU) {
					OSMenu menu = modelManagerInstance.getMenu(popUpControl.controlMenuRecordId);
					if (menu != null) {
						if (!modelManagerInstance.isMenuActive(menu)) bPopUpIsActive = false;

						if (popUpControl.activeControlMenuSliderItemOffset != OSConstants.POP_UP_NO_ACTIVE_SLIDER_ITEM) {
							OSStateControl stateControlItem = menu.getStateControl(popUpControl.activeControlMenuSliderItemOffset);

							if (stateControlItem != null)
								if (stateControlItem.currentState != 1) bPopUpIsActive = false;
						}
					} else return (bPopUpIsActive);
				}

				if (popUpControl.mainMenuRecordId != OSConstants.POP_UP_NO_MAIN_MENU) {
					OSMenu menu = modelManagerInstance.getMenu(popUpControl.mainMenuRecordId);
					if (menu != null) {
						if (!modelManagerInstance.isMenuActive(menu)) bPopUpIsActive = false;

						if (popUpControl.activeMainMenuSliderItemOffset != OSConstants.POP_UP_NO_ACTIVE_SLIDER_ITEM) {
							OSStateControl stateControlItem = menu.getStateControl(popUpControl.activeMainMenuSliderItemOffset);

							if (stateControlItem != null)
								if (stateControlItem.currentState != 1) bPopUpIsActive = false;
						}
					} else return (bPopUpIsActive);
				}
			} catch (Exception ex) {
				// A thrown exception leaves the result as computed up to that point, which may
				// still be true.
				ex.printStackTrace();
			}
		}

		return (bPopUpIsActive);
	}
}
