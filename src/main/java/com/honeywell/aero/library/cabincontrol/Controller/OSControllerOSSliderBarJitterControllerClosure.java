package com.honeywell.aero.library.cabincontrol.Controller;

import java.util.TimerTask;

/**
 * Timer task which clears the slider bar jitter controller when it runs.
 */
class OSControllerOSSliderBarJitterControllerClosure extends TimerTask
{
    final OSController.OSSliderBarJitterController jitterController;
    OSControllerOSSliderBarJitterControllerClosure (OSController.OSSliderBarJitterController controller)
    {
        // The closure always clears the controller it was built with, on the Timer's thread when
        // the task fires.
        jitterController=controller;
    }
    /**
     * Clears the jitter controller.
     */
    @Override
    public void run()
    {
        jitterController.clear();
    }
}
