/*
 * Drives the farm album screens: loading album images into the Album view, and uploading images
 * and then saving an image string for the Upload view. Album loading and saving go through
 * FarmAlbumModel, and uploads go through CommonModel with the UPLOAD_FARM kind. The static
 * BaseActivity.closeProcessDialog call ends the process dialog on most outcomes. Both views are
 * fields set by the setters and must be present before their callbacks run.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.FarmAlbumModel;
import com.ixtalix.activity.view.farm.Album;
import com.ixtalix.activity.view.farm.Upload;

import java.util.List;

public class FarmAlbumPresenter {
    private FarmAlbumModel mAlbum = new FarmAlbumModel();
    private CommonModel mCommon = new CommonModel();

    private Album album;
    private Upload upload;

    // ---------------------------------------------------

    public void loadImageEnvironment(String farmhouseId, Integer type) {
        // farmhouseId and type go to the model as given; the success list is cast unchecked to
        // List<String>, so element types are only tested when Album reads them.
        mAlbum.loadImageEnvironment(farmhouseId, type, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                album.onSuccess((List<String>) resultList);
            }

            @Override
            public void onWarn(String warn) {
                album.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                album.showShortError(error);
            }
        });
    }

    //----------------------------------------------------

    public void uploadFarmImage(List<String> imagePathList) {
        // On success, onUploadSuccess receives the uploaded list and the process dialog stays
        // open; only the warn and error paths close it here. saveFarmImage closes it on every
        // outcome, so if a save follows, its outcome closes the dialog.
        mCommon.uploadImageMultiple(CommonModel.UPLOAD_FARM, imagePathList, "0", new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                upload.onUploadSuccess((List<String>) resultList);
            }

            @Override
            public void onWarn(String warn) {
                upload.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                upload.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    public void saveFarmImage(String imageStr, String farmhouseId) {
        // Calls the model's saveDevoteImage with the image string and farmhouse id. Each of the
        // three outcomes notifies Upload first and then closes the process dialog.
        mAlbum.saveDevoteImage(imageStr, farmhouseId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                upload.onSaveSuccess((String) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                upload.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                upload.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    //----------------------------------------------------

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }
}
