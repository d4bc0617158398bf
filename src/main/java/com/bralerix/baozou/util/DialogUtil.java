/*
 * Static helpers that build and show custom dialogs: a category-delete confirmation, a generic
 * confirmation, a share chooser and a package preview. Alongside them are background image
 * deletion, a null-tolerant dismiss and a short toast. Each dialog is kept in a static field that
 * its button listeners read when clicked, so a dismiss acts on the most recent dialog stored
 * there. showDeleteDialog and showTextDialog share the same field and layout. Callers pass a
 * CallBack to run their own code once the user confirms.
 */
package com.bralerix.baozou.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.baozou.R;
import com.bralerix.baozou.adapter.ListViewAdapter;
import com.bralerix.baozou.bean.CategoryModel;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.bean.MoreEmoticons;
import com.bralerix.baozou.ui.EditActivity;
import com.bralerix.baozou.ui.MainActivity;
import com.bralerix.baozou.view.FragmentCategory;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DialogUtil {
    /**
     * Each show call overwrites its field. The field is null until the first dialog of that kind
     * has been created.
     */
    private static Dialog deleteDialog;
    private static Dialog sendDialog;
    private static Dialog previewDialog;

    /**
     * On confirm, it deletes the category at position from the profile and from files, then
     * removes it from the list. It resets the adapter to select index 0 and shows the first
     * remaining category's images in the fragment. Example: deleting position 2 of 5 leaves 4
     * categories, with index 0 selected. At least one category must remain, or get(0) throws.
     */
    public static void showDeleteDialog(final Context context, final List<CategoryModel> categoryModels, final int position,
            final ListViewAdapter adapter, final FragmentCategory fragment, final CallBack callBack) {
        View contentView = View.inflate(context, R.layout.delete_dialog, null);
        Button cancle = (Button) contentView.findViewById(R.id.bt_cancle_delete);
        Button sure = (Button) contentView.findViewById(R.id.bt_sure_delete);
        TextView message = (TextView) contentView.findViewById(R.id.tv_message_delete);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.bt_cancle_delete:
                    dismiss(deleteDialog);
                    break;
                case R.id.bt_sure_delete:
                    // The name is read by position before the removal below; after
                    // remove(position) the same index points to the next category.
                    ProfileUtil.deleteCategory(context, categoryModels.get(position).getName());
                    FileUtil.deleteCategory(categoryModels.get(position).getName());
                    categoryModels.remove(position);
                    adapter.setData(categoryModels);
                    adapter.setSelect(0);
                    fragment.setImages(categoryModels.get(0).getImageModels(), ProfileUtil.getCategoryTag(categoryModels
                            .get(0).getName()));
                    dismiss(deleteDialog);
                    // Runs after the dialog is dismissed and the list and fragment have been
                    // updated.
                    callBack.execution();
                    break;

                default:
                    break;
                }
            }
        };

        cancle.setOnClickListener(onClickListener);
        sure.setOnClickListener(onClickListener);

        // Message text is the prefix resource, a space, the category name, a space and the suffix
        // resource.
        StringBuffer str = new StringBuffer().append(context.getString(R.string.delete_message_ago)).append(" ")
                .append(categoryModels.get(position).getName()).append(" ")
                .append(context.getString(R.string.delete_message_after));

        message.setText(str.toString());

        // The field is set before show, so a click always finds the dialog it has to dismiss.
        deleteDialog = new Dialog(context, R.style.DialogTheme);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(contentView);

        deleteDialog.show();

    }

    /**
     * A yes/no dialog on the delete layout with free text. Only the confirm button runs callBack;
     * cancel just closes it.
     */
    public static void showTextDialog(final Context context, String data, final CallBack callBack) {
        View contentView = View.inflate(context, R.layout.delete_dialog, null);
        Button cancle = (Button) contentView.findViewById(R.id.bt_cancle_delete);
        Button sure = (Button) contentView.findViewById(R.id.bt_sure_delete);
        TextView message = (TextView) contentView.findViewById(R.id.tv_message_delete);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.bt_cancle_delete:
                    dismiss(deleteDialog);
                    break;
                case R.id.bt_sure_delete:
                    dismiss(deleteDialog);
                    callBack.execution();
                    break;

                default:
                    break;
                }
            }
        };

        cancle.setOnClickListener(onClickListener);
        sure.setOnClickListener(onClickListener);

        message.setText(data);

        deleteDialog = new Dialog(context, R.style.DialogTheme);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(contentView);

        deleteDialog.show();

    }

    /**
     * Returns at once and deletes on a new thread. Images whose category equals Constants.DIY are
     * removed through FileUtil; every other image goes through main.deleteCollect. A null category
     * throws in equals and stops the thread's loop.
     */
    public static void deleteImages(final List<ImageModel> list, final MainActivity main) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    ImageModel imageModel = list.get(i);
                    if (imageModel.getCategory().equals(Constants.DIY)) {
                        FileUtil.deleteImageModel(imageModel);
                    } else {
                        main.deleteCollect(imageModel);
                    }
                }
            }
        }).start();
    }

    /**
     * Each channel first reports its name through UmengUtils.shareChannel, then forwards the image
     * through ForwardUtil and closes the dialog.
     */
    public static void showSendDialog(final ImageModel image, final Activity context) {
        View contentView = View.inflate(context, R.layout.send_dialog, null);
        Button cancle = (Button) contentView.findViewById(R.id.bt_cancle_send);
        LinearLayout send2Weixin = (LinearLayout) contentView.findViewById(R.id.ll_weixin_send);
        LinearLayout send2QQ = (LinearLayout) contentView.findViewById(R.id.ll_qq_send);
        LinearLayout send2Other = (LinearLayout) contentView.findViewById(R.id.ll_other_send);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.ll_weixin_send:
                    UmengUtils.shareChannel(context, "Weixin");
                    ForwardUtil.shareToWeixin(context, false, image);
                    dismiss(sendDialog);
                    break;
                case R.id.ll_qq_send:
                    UmengUtils.shareChannel(context, "QQ");
                    ForwardUtil.forwardQQ(context, image);
                    dismiss(sendDialog);
                    break;
                case R.id.ll_other_send:
                    UmengUtils.shareChannel(context, "Other");
                    ForwardUtil.forwardOther(context, image);
                    dismiss(sendDialog);
                    break;

                case R.id.bt_cancle_send:
                    dismiss(sendDialog);
                    break;
                default:
                    break;
                }
                // After any choice except cancel, an EditActivity host gets result code 2014 with
                // isSave=true and is finished.
                if(v.getId() != R.id.bt_cancle_send && context instanceof EditActivity){
                    Intent data = new Intent();
                    data.putExtra("isSave", true);
                    context.setResult(2014, data);
                    context.finish();
                }
            }
        };

        cancle.setOnClickListener(onClickListener);
        send2Weixin.setOnClickListener(onClickListener);
        send2QQ.setOnClickListener(onClickListener);
        send2Other.setOnClickListener(onClickListener);

        sendDialog = new Dialog(context, R.style.DialogTheme);
        sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendDialog.setContentView(contentView);
        sendDialog.show();

    }

    /**
     * Each call creates its own FinalBitmap, which displays the package's preview image from its
     * URL. The title shows the package name, and OK only dismisses the dialog.
     */
    public static void showPreviewDialog(MoreEmoticons emoticons, Context context) {
        FinalBitmap finalBitmap = FinalBitmap.create(context);
        View contentView = View.inflate(context, R.layout.preview_dialog, null);
        TextView title = (TextView) contentView.findViewById(R.id.tv_preview);
        Button ok = (Button) contentView.findViewById(R.id.bt_preview);
        ImageView image = (ImageView) contentView.findViewById(R.id.iv_preview);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss(previewDialog);
            }
        });
        finalBitmap.display(image, emoticons.getPreviewImageUrl());
        title.setText(emoticons.getPackageName());
        previewDialog = new Dialog(context, R.style.DialogTheme);
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        previewDialog.setContentView(contentView);
        previewDialog.show();
    }

    /**
     * Implemented by callers to run work after the user confirms a dialog.
     */
    public interface CallBack {
        void execution();
    }

    /**
     * Null-tolerant, so a listener can call it before a dialog of that kind has ever been stored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
