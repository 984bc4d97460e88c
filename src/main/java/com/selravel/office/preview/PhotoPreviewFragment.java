/*
 * Shows one image page of a preview gallery built on the library's BasePhotoFragment, whose
 * imageView it wires up in onViewCreated. When the page's ViewInfoBean has longPressSave equal to
 * "true", a long press opens a bottom popup whose save button writes the shown bitmap to the
 * device's MediaStore images as a JPEG. A tap closes the preview through
 * GPreviewActivity.transformOut, and the "isSingleFling" argument chooses whether any tap on the
 * view counts or only one on the photo itself.
 */
package com.selravel.office.preview;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.view.BasePhotoFragment;
import com.selravel.office.R;
import com.selravel.office.preview.bean.ViewInfoBean;

import java.io.IOException;
import java.io.OutputStream;

import uk.co.senab2.photoview2.PhotoViewAttacher;

public class PhotoPreviewFragment extends BasePhotoFragment {
    /**
     * 长按图片后弹出保存/取消菜单
     */
    private void showSaveMenu(View view) {
        // 创建PopupWindow对象
        View popupView = View.inflate(getContext(), R.layout.popwindow, null);
        // The true flag makes the popup focusable, so it takes key events such as back while
        // shown; its width spans the parent and its height fits the layout.
        PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 获取视图界面所有可用的控件并且设置监听
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        Button btnSave = popupView.findViewById(R.id.popwin_save_img);
        Button btnCancel = popupView.findViewById(R.id.popwin_cancel_img);

        btnSave.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The long-press listener is attached to this same imageView, so the saved
                    // image is the one that was pressed; the boolean result is not used and the
                    // popup closes either way.
                    saveImageToGallery(imageView);
                    popupWindow.dismiss();
                }
            }
        );
        btnCancel.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            }
        );
    }

    /**
     * Returns false without writing when there is no drawable, when the MediaStore insert yields
     * no uri, or when an IOException occurs; only IOException is caught. The drawable is expected
     * to be a BitmapDrawable for the cast below.
     */
    public static boolean saveImageToGallery(ImageView imageView) {
        // 首先保存图片
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                return false;
            }
            //新建文件
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The inserted row carries only the MIME type; its content is filled by writing to the
            // returned uri.
            Uri uri = imageView.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream outputStream = imageView.getContext().getContentResolver().openOutputStream(uri);
            try {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bm = bd.getBitmap();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                // The stream is closed even when compress or flush throws, and a thrown
                // IOException then reaches the outer catch.
                outputStream.close();
            }
            // 保存图片后发送广播通知更新数据库
            imageView.getContext().sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
            Toast.makeText(imageView.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInfoBean viewInfoBean = (ViewInfoBean) getBeanViewInfo();
        if (viewInfoBean != null ) {
            // Only the exact string "true" enables saving; null or any other value leaves long
            // press unhandled.
            if ("true".equals(viewInfoBean.getLongPressSave())) {
                imageView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showSaveMenu(v);
                            return true;
                        }
                    }
                );
            }
        }
        // getBoolean yields false when the argument is absent, which selects the photo-tap branch.
        Boolean isSingleFling = getArguments().getBoolean("isSingleFling");

        if (isSingleFling) {
            // A view tap fires for a tap anywhere in the view, including blank space around the
            // image.
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    ((GPreviewActivity) getActivity()).transformOut();
                }
            });
        }else{
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((GPreviewActivity) getActivity()).transformOut();
                }

                // Left empty, so in this mode a tap outside the photo's bounds keeps the preview
                // open.
                @Override
                public void onOutsidePhotoTap() {

                }
            });
        }
    }
}
