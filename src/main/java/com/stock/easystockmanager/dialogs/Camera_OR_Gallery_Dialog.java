/*
 * Builds a dialog from camera_or_gallery_dialog with two clickable rows: one launches an
 * image-capture intent, the other a pick intent over external images. Each click dismisses the
 * dialog before launching. Each launch goes through startActivityForResult on the context cast to
 * Activity, so the constructor needs an Activity as its context or a click throws
 * ClassCastException. showDialog only shows the dialog built once in the constructor, so it can be
 * shown again.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.stock.easystockmanager.Params;
import com.stock.easystockmanager.R;

/**
 * Asks whether the product photo comes from the camera or the gallery. The result goes to the host
 * activity's onActivityResult with CAMERA_PIC_REQUEST or GALLERY_PIC_REQUEST.
 */
public class Camera_OR_Gallery_Dialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout llCamera, llGallery;

    public Camera_OR_Gallery_Dialog(final Context context) {
        this.context = context;
        // The dialog and both listeners are created once here, and later showDialog calls reuse
        // them.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.camera_or_gallery_dialog);
        llCamera = dialog.findViewById(R.id.llCamera);
        llGallery = dialog.findViewById(R.id.llGallery);
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                dialog.dismiss();
                ((Activity) context).startActivityForResult(intent, Params.CAMERA_PIC_REQUEST);
            }
        });
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                dialog.dismiss();
                ((Activity) context).startActivityForResult(intent, Params.GALLERY_PIC_REQUEST);
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}
