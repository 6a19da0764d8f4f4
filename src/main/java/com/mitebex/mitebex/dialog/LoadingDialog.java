/*
 * Wraps a plain transparent Dialog that shows a frame-animated loading image; show starts the
 * animation and dismiss stops it. The dialog is built once in the constructor and reused across
 * calls.
 */
package com.mitebex.mitebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.growingio.android.sdk.agent.VdsAgent;
import com.mitebex.mitebex.R;

public final class LoadingDialog {
    private Dialog dialog;
    AnimationDrawable animation;
    Context context;

    public LoadingDialog(Context context){
        this.context=context;
        dialog=new Dialog(context, R.style.dialog_bgTransparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.dialog_loading);

        // The image's background in dialog_loading must be an AnimationDrawable, or this cast
        // fails.
        animation=(AnimationDrawable)dialog.findViewById(R.id.img_dialogLoading_view).getBackground();
    }

    public void show(){
        if(dialog!=null){
            if(!(dialog instanceof Dialog)){
                dialog.show();
            }else {
                // The field is declared as Dialog, so a non-null dialog always takes this
                // VdsAgent.showDialog branch.
                VdsAgent.showDialog(dialog);
            }
            if(animation!=null){
                if(!animation.isRunning()){
                    animation.start();
                }
            }else {
                // Fetched again here because dismiss sets the field to null whenever it stops a
                // running animation.
                animation=(AnimationDrawable)dialog.findViewById(R.id.img_dialogLoading_view).getBackground();
                animation.start();
            }
        }
    }

    public void dismiss(){
        if(dialog!=null){
            if(animation!=null&&animation.isRunning()){
                animation.stop();
                animation=null;
            }
            dialog.dismiss();
        }
    }

    public boolean isShowing(){
        if(dialog!=null){
            return dialog.isShowing();
        }
        return false;
    }
}
