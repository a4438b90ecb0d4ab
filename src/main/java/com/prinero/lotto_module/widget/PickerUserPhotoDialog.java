/*
 * Shows a bottom sheet with camera, album and cancel actions, asks for camera and storage
 * permissions through RxPermissions, then opens the PhotoPicker library in camera or gallery mode.
 * The picker's result comes back to this fragment's onActivityResult, which passes the chosen
 * paths to compressionPicture and dismisses the dialog at once. Each path is compressed on the
 * computation scheduler and gathered on the main thread into compressList. The IPhoto listener set
 * through setPhotoListener is called only when every photo in the batch has finished.
 */
package com.prinero.lotto_module.widget;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.prinero.lotto_module.R;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class PickerUserPhotoDialog extends DialogFragment implements View.OnClickListener {

    private TextView camera, album, cancel;
    private static final String TAG = "PickerUserPhotoDialog";

    /**
     * Upper limit on how many photos the picker lets the user choose; read by openAlbum and
     * capturePhoto, so a change affects only pickers launched afterwards.
     */
    public int selectedPhotoNum = 1;

    /**
     * Receives the compressed file paths once per picker result, after the whole batch has been
     * compressed.
     */
    public interface IPhoto {

        void photoSelected(List<String> paths);
    }

    private IPhoto photoListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lt_dialog_picker_phone, container);
        camera = view.findViewById(R.id.camera);
        album = view.findViewById(R.id.album);
        cancel = view.findViewById(R.id.cancel);

        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog window exists, so it can be pinned to the bottom, stretched to
        // full width with wrap-content height, and stripped of the default window background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(null);
        window.setAttributes(attributes);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.camera) {
            showCamera();
        } else if (view.getId() == R.id.album) {
            showAlbum();
        } else if (view.getId() == R.id.cancel) {
            dismiss();
        }
    }

    @SuppressLint("CheckResult")
    private void showAlbum() {
        // The Consumer gets true only if every requested permission was granted; on refusal a
        // toast sends the user to system settings and the dialog closes.
        RxPermissions rxPermissions = new RxPermissions(getActivity());

        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            openAlbum();
                        } else {
                            Toast.makeText(getContext(), "请到手机设置里给应用分配相机权限,否则无法使用此功能", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void showCamera() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());

        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            capturePhoto();
                        } else {
                            Toast.makeText(getContext(), "请到手机设置里给应用分配相机权限,否则无法使用手机拍照功能", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                });
    }

    /**
     * Gallery mode with no camera tile and no preview; passing this fragment as caller routes the
     * result to this fragment's onActivityResult.
     */
    private void openAlbum() {
        PhotoPicker.builder()
                .setPhotoCount(selectedPhotoNum)
                .isCamera(false)
                .setPreviewEnabled(false)
                .start(getContext(), this, PhotoPicker.REQUEST_CODE);
    }

    /**
     * Uses the same request code as openAlbum, so one branch of onActivityResult handles both
     * sources.
     */
    private void capturePhoto() {
        PhotoPicker.builder()
                .setPhotoCount(selectedPhotoNum)
                .isCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(getContext(), this, PhotoPicker.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result, including cancel, ends in dismiss; compression started before that keeps
        // running after the dialog closes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos =
                            data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                }

                // A null intent, a missing extra or an empty list all skip compression, so the
                // listener is not called.
                if (photos != null && photos.size() > 0) {
                    compressionPicture(photos);
                }
            }
        }
        dismiss();
    }


    private int count = 0;

    /**
     * Filled in the order compressions finish, which can differ from the input order; this same
     * list is handed to the listener and cleared when the next batch starts.
     */
    private List<String> compressList = new ArrayList<>();

    private void compressionPicture(final List<String> photos) {
        final File sourceFile = new File(photos.get(0));
        // The application context is used for the error toast, so it does not depend on this
        // fragment still being attached after dismiss.
        final Context appContext = requireContext().getApplicationContext();
        count = 0;
        compressList.clear();
        for (int i = 0; i < photos.size(); i++) {
            // Each image is scaled to fit 1080 by 1920 on the computation scheduler and delivered
            // on the main thread, so count and compressList change only there. Example: three
            // paths give three subscriptions, and the listener fires when count reaches 3.
            new Compressor(requireContext())
                    .setMaxHeight(1920)
                    .setMaxWidth(1080)
                    .compressToFileAsFlowable(
                            new File(photos.get(i))
                    )
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            count++;
                            compressList.add(file.getPath());
                            if (null != photoListener && count == photos.size()) {
                                photoListener.photoSelected(compressList);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A failure leaves count unchanged, so for that batch count never
                            // reaches photos.size() and the listener is not called.
                            throwable.printStackTrace();
                            Toast.makeText(appContext, "图片压缩出错了，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    public void setPhotoListener(IPhoto iPhoto) {
        this.photoListener = iPhoto;
    }

    public void setSelectedPhotoNum(int selectedPhotoNum) {
        this.selectedPhotoNum = selectedPhotoNum;
    }
}
