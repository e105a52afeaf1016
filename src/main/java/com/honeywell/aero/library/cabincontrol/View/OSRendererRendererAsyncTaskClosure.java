package com.honeywell.aero.library.cabincontrol.View;

import android.animation.Animator;
import android.util.Log;

/**********************************************************************************************
 This class handles the animation events and releases the background rendering task
 when the animation ends or is cancelled.
 *********************************************************************************************/
class OSRendererRendererAsyncTaskClosure implements Animator.AnimatorListener {

    /**
     * The render task is released only when the animation stops.
     */
    final OSRenderer.RendererAsyncTask task;

    OSRendererRendererAsyncTaskClosure(OSRenderer.RendererAsyncTask task)
    {
        this.task = task;
    }
    @Override
    public void onAnimationStart(Animator animation)
    {
        Log.i("AnimatorListener", "onAnimationStart");

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
        Log.i("AnimatorListener", "onAnimationRepeat");

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        Log.i("AnimatorListener", "onAnimationEnd");
        //Release the given render task
        task.release();
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        // A cancelled animator also reports onAnimationEnd, so release() runs twice on cancel and
        // must tolerate repeated calls.
        Log.i("AnimatorListener", "onAnimationCancel");
        //Release the given render task
        task.release();

    }
}
