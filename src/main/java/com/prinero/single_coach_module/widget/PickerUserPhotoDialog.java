/*
 * Bottom-anchored dialog offering camera capture, album selection or cancel. Camera and album each
 * first request camera and storage permissions through RxPermissions, then launch PhotoPicker with
 * this fragment as the result target. The picked paths come back in onActivityResult, where each
 * file is compressed on a computation thread. Once as many compressions have succeeded as photos
 * were picked, the compressed paths go to the IPhoto listener on the main thread. The count and
 * compressList fields are shared by those asynchronous callbacks and reset at the start of every
 * batch, and setSelectedPhotoNum and setPhotoListener must be called before the user taps a
 * choice.
 */
package com.prinero.single_coach_module.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.prinero.single_coach_module.R;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class PickerUserPhotoDialog extends DialogFragment implements View.OnClickListener {

    private TextView camera;
    private TextView album;
    private TextView cancel;
    private static final String TAG = "PickerUserPhotoDialog";

    /**
     * Maximum number of photos the picker lets the user choose; it is read when the picker is
     * started, so changing it afterwards does not affect a picker that is already open.
     */
    public int selectedPhotoNum = 1;
    private int count = 0;//计数器，当选取的图片全部压缩完成的时候，才往外传。
    /**
     * Paths of compressed files for the current batch, appended as each compression finishes, so
     * their order follows completion order rather than selection order.
     */
    private List<String> compressList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BottomDialog style is set before the dialog is created; onStart then pins the window
        // to the bottom.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_picker_phone, container);
        camera = view.findViewById(R.id.camera);
        album = view.findViewById(R.id.album);
        cancel = view.findViewById(R.id.cancel);

        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Removes the title bar so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then; gravity BOTTOM with width
        // MATCH_PARENT (-1) and height WRAP_CONTENT (-2) makes the sheet span the screen width at
        // the bottom, and the null background drops the default window frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(null);
        window.setAttributes(params);
        window.setLayout(-1, -2);

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera) {
            showCamera();
        } else if (v.getId() == R.id.album) {
            showAlbum();
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    private void showAlbum() {
        // The Boolean is true only if both permissions are granted; on refusal a toast asks the
        // user to grant camera permission in the phone settings and the dialog closes.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean grant) throws Exception {
                        if (grant) {
                            openAlbum();
                        } else {
                            Toast.makeText(getContext(), "请到手机设置里给应用分配相机权限,否则无法使用此功能", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                });
    }

    private void showCamera() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean grant) throws Exception {
                        if (grant) {
                            capturePhoto();
                        } else {
                            Toast.makeText(getContext(), "请到手机设置里给应用分配相机权限,否则无法使用手机拍照功能", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Passing this fragment to start makes the result arrive in this fragment's
        // onActivityResult with request code 0x00E9; preview is off and the picker's own camera
        // entry is hidden.
        PhotoPicker.builder()
                .setPhotoCount(selectedPhotoNum)
                .isCamera(false)
                .setPreviewEnabled(false)
                .start(getContext(), this, 0x00E9);
    }

    /**
     * 照相
     */
    private void capturePhoto() {
        // Uses the same request code as openAlbum, so onActivityResult handles both paths alike;
        // isCamera(true) enables the picker's camera entry and GIFs are excluded.
        PhotoPicker.builder()
                .setPhotoCount(selectedPhotoNum)
                .isCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(getContext(), this, 0x00E9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> photos = null;
        // 0xE9 is the same value as the 0x00E9 passed to start; a cancelled or empty result skips
        // compression but still reaches dismiss.
        if (resultCode == Activity.RESULT_OK && requestCode == 0xE9) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null && photos.size() > 0) {
                compressionPicture(photos);
            }
        }
        // The dialog is dismissed whether or not photos came back; the compression subscriptions
        // started above keep running after this.
        dismiss();
    }

    private void compressionPicture(final List<String> photos) {
        File file = new File(photos.get(0));
        // The application context is captured for the error toast because that callback may run
        // after the dialog has been dismissed and detached.
        final Context appContext = requireContext().getApplicationContext();
        // Resetting both fields before the loop stops results from an earlier batch from
        // triggering the listener early.
        count = 0;//每次选图前重置计数
        compressList.clear();

        //逐张压缩
        for (int i = 0; i < photos.size(); i++) {
            // Each file gets its own Compressor bounded to 1080 wide by 1920 high; work runs on
            // the computation scheduler and results are delivered on the main thread, so count and
            // compressList are only touched there.
            new Compressor(requireContext())
                    .setMaxHeight(1920)
                    .setMaxWidth(1080)
                    .compressToFileAsFlowable(new File(photos.get(i)))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                @Override
                public void accept(File compile) {
                    count = count + 1;
                    compressList.add(compile.getPath());
                    if (photoListener != null) {
                        // The listener fires once, when successful compressions equal
                        // photos.size(); with 3 photos it fires on the third success. If any
                        // compression errors, count stays short and the listener is not called for
                        // that batch.
                        if (count == photos.size()) {//当最后一张图片压缩完成之后，再往外传。
                            photoListener.photoSelected(compressList);
                        }
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(appContext, "图片压缩出错了，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Receives the compressed file paths; the list passed is the compressList field itself, which
     * is cleared when the next batch starts.
     */
    public interface IPhoto {
        void photoSelected(List<String> list);
    }

    private IPhoto photoListener;

    public void setPhotoListener(IPhoto photoListener) {
        this.photoListener = photoListener;
    }

    public void setSelectedPhotoNum(int selectedPhotoNum) {
        this.selectedPhotoNum = selectedPhotoNum;
    }

}
