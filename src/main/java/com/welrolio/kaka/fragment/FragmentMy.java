/*
 * Renders the user's profile tab and routes its taps to other screens. On creation, it fills the
 * header from a cached user record if one with code 0 exists. Otherwise it fetches the record from
 * the server and caches the parsed result. refreshPageData writes the name, tag, points and
 * avatar, and shows the telephone block only for VIP users. Changing the avatar runs as a chain of
 * activity results: gallery or camera pick, then crop, then saving the returned bitmap to a file,
 * uploading it on a background task, posting the returned URL to a save endpoint and refetching
 * the profile. imageUri is the state carried across the camera round trip, and it is kept in the
 * instance-state bundle.
 */
package com.welrolio.kaka.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.LoginActivity;
import com.welrolio.kaka.activity.MyCommentsActivity;
import com.welrolio.kaka.activity.MyFavActivity;
import com.welrolio.kaka.activity.MyForumActivity;
import com.welrolio.kaka.activity.MyInfoActivity;
import com.welrolio.kaka.activity.MyReplayActivity;
import com.welrolio.kaka.activity.RecommendActivity;
import com.welrolio.kaka.activity.ScoreRuleActivity;
import com.welrolio.kaka.activity.SettingActivity;
import com.welrolio.kaka.activity.TelephoneActivity;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.UploadUserIconBean;
import com.welrolio.kaka.bean.UserBean;
import com.welrolio.kaka.listener.OnDialogItemClickListener;
import com.welrolio.kaka.logic.FragmentMainLogic;
import com.welrolio.kaka.logic.FragmentMyLogic;
import com.welrolio.kaka.upload.FileUpload;
import com.welrolio.kaka.upload.HttpClientUtil;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.FileUtil;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.NetworkUtils;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentMy extends Fragment implements View.OnClickListener,
        OnDialogItemClickListener {
    /**
     * Request codes for the avatar flow; each branch in onActivityResult matches one of them, so
     * they must stay distinct from each other and from the navigation codes below.
     */
    private static final int REQUEST_PICK_CAMERA = 1;
    private static final int REQUEST_PICK_GALLERY = 2;
    private static final int REQUEST_IMAGE_CROP = 3;

    /**
     * Request codes for screens that report back; their values are far from 1 to 3, so
     * onActivityResult can tell the flows apart.
     */
    private static final int CODE_TO_LOGIN = 10001;
    private static final int CODE_TO_LOGOUT = 10002;
    private static final int CODE_TO_MYINFO = 10003;

    private TextView btnBack;
    private TextView tvTitle;

    private ImageView ivIcon;
    private TextView btnLogin;
    private TextView tvName;
    private TextView tvTagName;
    private LinearLayout llName;
    private TextView tvJifen;
    private TextView tvCall;

    private ImageView btnSetting;

    private View btnFatie;
    private View btnHuifu;
    private View btnComments;
    private View btnFav;
    private View btnTuijian;
    private View btnJifen;
    private View btnTelephone;
    private LinearLayout btnSign;

    private View telephoneView;
    private View btnCall;

    /**
     * Cropped avatar taken from the crop screen's "data" extra; it is shown in ivIcon before the
     * upload starts.
     */
    private Bitmap bitmap;
    /**
     * Content URI the camera writes its photo into; pickCamera sets it and the REQUEST_PICK_CAMERA
     * branch reads it back, so it must survive fragment recreation.
     */
    private Uri imageUri;
    /**
     * Cached user record; it is read only in initData.
     */
    private UserBean infoBean;

    /**
     * Filled by FileUtil.saveFile after cropping; uploadUserIcon refuses to upload while it is
     * empty.
     */
    private String uploadFilePath;// 上传的图片路径

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        if (savedInstanceState != null) {
            // The camera may have been in front while this tab was recreated.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // The order matters: initView must bind every field before initData writes into them and
        // before initAction attaches listeners.
        initView(view);
        initData();
        initAction();
        return view;
    }

    private void initView(View view) {
        btnBack = (TextView) view.findViewById(R.id.btnBack);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        btnLogin = (TextView) view.findViewById(R.id.btnLogin);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvTagName = (TextView) view.findViewById(R.id.tvTagName);
        llName = (LinearLayout) view.findViewById(R.id.llName);
        tvJifen = (TextView) view.findViewById(R.id.tvJifen);
        tvCall = (TextView) view.findViewById(R.id.tvCall);

        btnSetting = (ImageView) view.findViewById(R.id.btnSetting);
        btnFatie = view.findViewById(R.id.btnFatie);
        btnHuifu = view.findViewById(R.id.btnHuifu);
        btnComments = view.findViewById(R.id.btnComments);
        btnFav = view.findViewById(R.id.btnFav);
        btnTuijian = view.findViewById(R.id.btnTuijian);
        btnJifen = view.findViewById(R.id.btnJifen);
        btnTelephone = view.findViewById(R.id.btnTelephone);
        btnSign = (LinearLayout) view.findViewById(R.id.btnSign);

        telephoneView = view.findViewById(R.id.telephoneView);
        btnCall = view.findViewById(R.id.btnCall);
    }

    private void initData() {
        // INVISIBLE hides the button but keeps its space in the title bar, unlike GONE.
        btnBack.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.main_tab_my);
        // When no one is logged in, nothing is loaded, so btnLogin and llName keep their layout
        // visibility; only refreshPageData swaps them.
        if (AccountUtil.isLogin(getActivity())) {
            // 登陆
            infoBean = SerialManager.getMyInfoBean(getActivity());
            // A cached record is used only when its code is 0; a null or failed cache triggers a
            // network fetch with a progress dialog.
            if (infoBean != null && infoBean.getCode() == 0) {
                // 优先取缓存
                refreshPageData(infoBean.getBean());
            } else {
                requestMyInfo(true);
            }

        }
        // The customer phone number is shown whether or not anyone is logged in; if it is empty,
        // tvCall keeps its layout text.
        String customer = AccountUtil.getCustomer(getActivity());
        if (!TextUtils.isEmpty(customer)) {
            tvCall.setText(customer);
        }
    }

    /**
     * Every tap target is routed to this class's onClick, which dispatches on view id.
     */
    private void initAction() {
        ivIcon.setOnClickListener(this);
        tvName.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnFatie.setOnClickListener(this);
        btnHuifu.setOnClickListener(this);
        btnComments.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        btnTuijian.setOnClickListener(this);
        btnJifen.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        btnTelephone.setOnClickListener(this);
        btnCall.setOnClickListener(this);
    }

    /**
     * 请求我的信息
     *
     * @param isShowDialog
     */
    private void requestMyInfo(boolean isShowDialog) {
        // When offline, only an OK dialog appears and no request is made, so the page keeps
        // whatever it already shows.
        if (!NetworkUtils.isConnect(getActivity())) {
            DialogUtils.getInstance().showOkDialog(getActivity(),
                    R.string.dialog_title, R.string.network_error);
        } else {
            if (isShowDialog) {
                DialogUtils.getInstance().showProgressDialog(getActivity());
            }
            String url = Constant.URL_BASE + Constant.URL_GET_MY_INFO;
            RequestParams params = new RequestParams();
            // The profile is looked up by the stored nickname, while sign identifies the user by
            // user id.
            params.put("username", AccountUtil.getUserNick(getActivity()));
            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // Any success callback with a body is parsed without a status check;
                    // parseMyInfo decides by the code field in the body.
                    if (responseBody != null) {
                        parseMyInfo(new String(responseBody));
                    }
                    // The dialog is closed on both success and failure, so a request never leaves
                    // the spinner up.
                    DialogUtils.getInstance().closeMaterialDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    DialogUtils.getInstance().closeMaterialDialog();
                }
            });
        }
    }

    /**
     * 解析我的信息
     *
     * @param result
     */
    private void parseMyInfo(String result) {
        // Only a record with code 0 updates the page and replaces the cache; anything else is
        // dropped silently, and the old view stays.
        UserBean bean = FragmentMyLogic.parseUserInfo(result);
        if (bean != null && bean.getCode() == 0) {
            // 成功
            refreshPageData(bean.getBean());
            // The whole response bean is cached, so initData's code check applies to the same
            // shape on the next launch.
            SerialManager.saveMyInfoBean(getActivity(), bean);
        }
    }

    /**
     * 刷新界面的数据
     *
     * @param bean
     */
    private void refreshPageData(UserBean.UserDataBean bean) {
        // A null data payload leaves every view untouched, including the login button.
        if (bean != null) {
            tvName.setText(bean.getName());
            tvTagName.setText(bean.getTag());
            btnLogin.setVisibility(View.GONE);
            llName.setVisibility(View.VISIBLE);
            // The numeric points value is shown as plain text; for example, 120 becomes "120".
            tvJifen.setText(String.valueOf(bean.getPoint()));
            ImageLoader.getInstance().displayImage(bean.getIcon_url(), ivIcon,
                    ImageManager.options1);
            // Any vip value above zero shows the telephone block; zero or a negative value hides
            // it.
            if (bean.getVip() > 0) {
                telephoneView.setVisibility(View.VISIBLE);
            } else {
                telephoneView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the user id to the sign endpoint behind a progress dialog; parseSign or the failure
     * callback picks the toast.
     */
    private void sign() {
        DialogUtils.getInstance().showProgressDialog(getActivity(),
                R.string.sign_ing);
        String url = Constant.URL_BASE + Constant.URL_SIGN;
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtil.getUserId(getActivity()));
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Only a 200 response with a body is parsed; any other success status just closes
                // the dialog with no toast.
                if (statusCode == 200) {
                    if (responseBody != null) {
                        parseSign(new String(responseBody));
                    }
                }
                DialogUtils.getInstance().closeMaterialDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                DialogUtils.getInstance().closeMaterialDialog();
                ToastUtils.getInstance().showDefineToast(getActivity(),
                        R.string.sign_fail);
            }
        });
    }

    private void parseSign(String result) {
        // There are three outcomes: code 0 shows the success toast, any other code shows the
        // server's data text, and a null bean shows the generic failure toast.
        ComonBean bean = FragmentMainLogic.parseSign(result);
        if (bean != null && bean.getCode() == 0) {
            ToastUtils.getInstance().showDefineToast(getActivity(),
                    R.string.sign_success);
        } else if (bean != null && bean.getCode() != 0) {
            ToastUtils.getInstance().showDefineToast(getActivity(),
                    bean.getData());
        } else {
            ToastUtils.getInstance().showDefineToast(getActivity(),
                    R.string.sign_fail);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            startActivityForResult(LoginActivity.createIntent(getActivity()),
                    CODE_TO_LOGIN);
        } else if (v.getId() == R.id.ivIcon || v.getId() == R.id.tvName) {
            startActivityForResult(MyInfoActivity.createIntent(getActivity()),
                    CODE_TO_MYINFO);
        } else if (v.getId() == R.id.btnFatie) {
            startActivity(MyForumActivity.createIntent(getActivity()));
        } else if (v.getId() == R.id.btnHuifu) {
            startActivity(MyReplayActivity.createIntent(getActivity()));
        } else if (v.getId() == R.id.btnComments) {
            startActivity(MyCommentsActivity.createIntent(getActivity()));
        } else if (v.getId() == R.id.btnFav) {
            startActivity(MyFavActivity.createIntent(getActivity()));
        } else if (v.getId() == R.id.btnTuijian) {
            // RecommendActivity is started with two empty strings.
            startActivity(RecommendActivity.createIntent(getActivity(), "", ""));
        } else if (v.getId() == R.id.btnJifen) {
            startActivity(ScoreRuleActivity.createIntent(getActivity()));
        } else if (v.getId() == R.id.btnSetting) {
            // Settings is opened for a result, so an OK return ends the host activity in
            // onActivityResult.
            startActivityForResult(
                    SettingActivity.createIntent(getActivity()), CODE_TO_LOGOUT);
        } else if (v.getId() == R.id.btnSign) {
            sign();
        } else if (v.getId() == R.id.btnTelephone) {
            startActivity(TelephoneActivity.createIntent(getActivity()));
        } else if (v.getId() == R.id.btnCall) {
            // Reads the number again at tap time rather than from tvCall, so an empty stored value
            // gives an error toast instead of a dial attempt.
            String customer = AccountUtil.getCustomer(getActivity());
            if (!TextUtils.isEmpty(customer)) {
                ResourceUtil.callPhone(getActivity(), customer);
            } else {
                ToastUtils.getInstance().showDefineToast(getActivity(),
                        R.string.fragment_my_error_phone);
            }

        }
    }

    /**
     * Opens the picture-source chooser; its item clicks come back to onDialogItemClick on this
     * fragment.
     */
    public void showActionSheet() {
        DialogUtils.getInstance().showSelectPicDialog(getActivity(), this);
    }

    @Override
    public void onDialogItemClick(DialogInterface dialog, int which) {
        // Index 0 means gallery and 1 means camera; any other index does nothing.
        if (which == 0) {
            // 相册
            pickGallery();
        } else if (which == 1) {
            // 照相
            pickCamera();
        }
    }

    /**
     * 从图库中获取
     */
    private void pickGallery() {
        // Any exception thrown while starting the chooser is shown as a toast carrying its
        // message.
        try {
            Intent gintent = new Intent();
            gintent.setType("image/*");
            gintent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(gintent, "Select Picture"),
                    REQUEST_PICK_GALLERY);
        } catch (Exception e) {
            ToastUtils.getInstance().showDefineToast(getActivity(),
                    e.getMessage());
        }

    }

    /**
     * 从相机获取
     */
    private void pickCamera() {
        // Inserting a MediaStore row first gives the camera a content URI to write into through
        // EXTRA_OUTPUT; the photo is later read back from imageUri, not from the result intent.
        String fileName = FileUtil.createImageFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, REQUEST_PICK_CAMERA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView, so a camera return after recreation still finds
        // the photo URI.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, such as cancelled picks, crops or screens, go only to the
        // superclass; none of the branches below runs.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_CAMERA
                    || requestCode == REQUEST_PICK_GALLERY) {
                // The gallery returns its URI in the intent data, while the camera uses the URI
                // created in advance; either one goes to the crop screen, and a null URI ends the
                // flow.
                Uri origiUri = null;
                if (requestCode == REQUEST_PICK_GALLERY) {
                    origiUri = data.getData();
                } else if (requestCode == REQUEST_PICK_CAMERA) {
                    origiUri = imageUri;
                }

                if (origiUri != null) {
                    crop(origiUri);
                }
            } else if (requestCode == REQUEST_IMAGE_CROP) {
                try {
                    // This works because crop asked for return-data, so the 200x200 bitmap arrives
                    // in the "data" extra. Any exception here, including a null intent, ends in a
                    // generic toast.
                    bitmap = data.getParcelableExtra("data");
                    ivIcon.setImageBitmap(bitmap);
                    // 保存在本地
                    uploadFilePath = FileUtil.saveFile(getActivity(),
                            FileUtil.createFileName(), bitmap);
                    uploadUserIcon();
                } catch (Exception e) {
                    ToastUtils.getInstance().showDefineToast(getActivity(),
                            "Internal error");
                }
            } else if (requestCode == CODE_TO_LOGIN) {
                // After a successful login, the profile is fetched from the server instead of from
                // the cache.
                requestMyInfo(true);
            } else if (requestCode == CODE_TO_LOGOUT) {
                // 注销
                getActivity().finish();
            } else if (requestCode == CODE_TO_MYINFO){
                //我的资料修改之后，应该更新头像
                String iconUrl = AccountUtil.getUserIcon(getActivity());
                // Only a non-empty stored icon URL replaces the avatar; the name and points are
                // not refreshed here.
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageLoader.getInstance().displayImage(iconUrl, ivIcon, ImageManager.options1);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传用户头像
     */
    private void uploadUserIcon() {
        // Stops the upload when saving the cropped bitmap produced no path.
        if (TextUtils.isEmpty(uploadFilePath)) {
            DialogUtils.getInstance().showOkDialog(getActivity(),
                    R.string.my_user_icon_upload_no_file_tip);
        } else {
            // The upload call takes a list; here it always holds one file.
            List<File> list = new ArrayList<File>();
            list.add(new File(uploadFilePath));
            new MyAsyncTask(list).execute();
        }
    }

    /**
     * 解析上传用户头像
     *
     * @param result
     */
    private void parseUpload(String result) {
        // A code 0 response carries the server-side icon URL in its data, which is then saved to
        // the profile; any other outcome shows the failure dialog.
        UploadUserIconBean bean = FragmentMyLogic.parseUploadUserIcon(result);
        if (bean != null && bean.getCode() == 0) {
            saveUserIcon(bean.getData());
        } else {
            DialogUtils.getInstance().showOkDialog(getActivity(),
                    R.string.my_user_icon_upload_fail);
        }
    }

    /**
     * 上传完毕，保存自定义的头像
     *
     * @param iconUrl 在服务器保存的url
     */
    private void saveUserIcon(final String iconUrl) {
        // This is the second step of the avatar change: the uploaded file's URL is registered with
        // the profile in a separate post.
        DialogUtils.getInstance().showProgressDialog(getActivity(),
                R.string.my_user_icon_saving);
        String url = Constant.URL_BASE + Constant.URL_SAVE_USER_ICON;
        RequestParams params = new RequestParams();
        // Only the icon URL is sent; no user field is added to these params.
        params.put("icon", iconUrl);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // As in sign, only a 200 response with a body is parsed; the dialog closes either
                // way.
                if (statusCode == 200) {
                    if (responseBody != null) {
                        parseSaveUserIcon(new String(responseBody), iconUrl);
                    }
                }
                DialogUtils.getInstance().closeMaterialDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.getInstance().showDefineToast(getActivity(),
                        R.string.my_user_icon_save_fail);
                DialogUtils.getInstance().closeMaterialDialog();
            }
        });
    }

    /**
     * 解析保存头像
     *
     * @param result
     * @param iconUrl
     */
    private void parseSaveUserIcon(String result, String iconUrl) {
        // On code 0, the URL is also stored locally under KEY_USER_ICON, and the profile is
        // refetched with a dialog when logged in; otherwise only the failure toast appears.
        ComonBean bean = FragmentMyLogic.parseSaveUserIcon(result);
        if (bean != null && bean.getCode() == 0) {
            ToastUtils.getInstance().showDefineToast(getActivity(),
                    R.string.my_user_icon_save_success);
            // 成功
            SpUtil.setInfo(getActivity(), SpUtil.KEY_USER_ICON, iconUrl);
            // 保存成功之后，重新拉去个人信息，刷新数据
            if (AccountUtil.isLogin(getActivity())) {
                requestMyInfo(true);
            }
        } else {
            ToastUtils.getInstance().showDefineToast(getActivity(),
                    R.string.my_user_icon_save_fail);
        }
    }

    /**
     * Runs the multipart upload off the main thread. onPreExecute shows the dialog, doInBackground
     * posts the files, and onPostExecute closes the dialog and passes the response text to
     * parseUpload.
     */
    private class MyAsyncTask extends AsyncTask<Void, Long, String> {

        List<File> filelist;

        public MyAsyncTask(List<File> list) {
            filelist = list;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when postUserIcon throws, and that null is passed on to parseUpload.
            String s = null;
            HttpClientUtil.ProgressListener listener = new HttpClientUtil.ProgressListener() {

                @Override
                public void progress(int progress) {
                    Log.i("uplpad", String.valueOf(progress));
                    // Progress is logged and published, but onProgressUpdate is empty, so the
                    // dialog shows no percentage.
                    publishProgress((long) progress);

                }

                @Override
                public void cumulative(long num) {
                    Log.i("uplpad", String.valueOf(num));
                }
            };
            try {
                String url = Constant.URL_BASE + Constant.URL_UPLOAD_USER_ICON;
                // URL_BASE plus URL_UPLOAD_USER_ICON is the upload target; the listener above
                // receives the progress callbacks during the post.
                s = FileUpload.postUserIcon(getActivity(), url, filelist,
                        Constant.ENCODING, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPreExecute() {
            DialogUtils.getInstance().showProgressDialog(getActivity(),
                    R.string.my_user_icon_uploading);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("devtag", "upload user icon result = " + result);
            DialogUtils.getInstance().closeMaterialDialog();
            parseUpload(result);
        }
    }

    /**
     * Asks the system crop action for a 1:1 frame and a 200x200 JPEG returned inline through
     * return-data, not written to a URI; the result comes back as REQUEST_IMAGE_CROP.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);
        // 返回裁剪后的图片数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_IMAGE_CROP);
    }
}
