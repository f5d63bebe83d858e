/*
 * Base activity that gives subclasses one entry point for runtime permission requests.
 * requestPermission stores the permissions and the request code. It calls permissionSuccess at
 * once if all are granted; otherwise it asks the system for those still needing a request.
 * onRequestPermissionsResult routes the answer to permissionSuccess or permissionFail, which
 * subclasses can override. showTipsDialog explains the current request and, on confirm,
 * requestAgainPermission either asks again or opens the app's settings page when the system dialog
 * would no longer appear. REQUEST_CODE_PERMISSION and currentPermission hold the last request and
 * are shared by all these steps.
 */
package com.gardevik.photoexplorer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.gardevik.photoexplorer.util.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class GPermissionsActivity extends FragmentActivity {
    //请求权限
    public static final int REQUEST_WRITE_CODE_PERMISSION = 10001;
    public static final int REQUEST_LOCTION_CODE_PERMISSION = 10002;
    public static final int REQUEST_CAMERA_CODE_PERMISSION = 10003;

    /**
     * Request code of the most recent requestPermission call. Results carrying any other code are
     * ignored, and getPermissionTips picks its message from it.
     */
    private int REQUEST_CODE_PERMISSION = 10000;
    /**
     * Starts at -1 and is exposed through getRequestAgainPermissionsCode.
     */
    private int REQUEST_AGAIN_PERMISSION = -1;
    public int REQUESR_AGAIN_PERMISSION_SUCCESS = 0;
    private MessageDialog mAertDialog;
    public String[] currentPermission;
    //对外提供申请权限接口
    public void requestPermission(String[] permissions, int requestCode){
        // Stored so showTipsDialog can repeat the same request later.
        currentPermission = permissions;
        REQUEST_CODE_PERMISSION = requestCode;
        if(checkPermissions(permissions)){
            //检查权限，判断是否开启
            permissionSuccess(REQUEST_CODE_PERMISSION);
        }else{
            List<String> needPermissions = getDeniedPermissions(permissions);
            // Reached only on API 23 and above, since checkPermissions reports everything as
            // granted below that. Only the subset from getDeniedPermissions is passed to the
            // system.
            requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     * @param permissions
     * @return
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is listed when it is not granted, or when the system would show a
            // rationale for it.
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 权限授权成功接口，避免反复添加具体权限接口，
     * 可以在此接口做集中处理
     * 可以根据requestCode区分当前是哪个操作的权限返回
     */
    public void permissionSuccess(int requestCode){
        // Subclasses override this to act on a grant; the base version only resets the again flag
        // to its current value.
        setRequestAgainCode(REQUEST_AGAIN_PERMISSION);
    }
    /**
     * 权限授权失败接口，避免反复添加具体权限接口，
     * 可以在此接口做集中处理
     * 可以根据requestCode区分当前是哪个操作的权限返回
     */
    public void permissionFail(int requestCode){
        setRequestAgainCode(REQUEST_AGAIN_PERMISSION);
    }

    /**
     * 点击确认提示框 是,
     * 子类如果需要增加则在此方法中增加
     */
    public void doOkAction(){};

    /**
     * 点击确认提示框 否,
     * 子类如果需要增加则在此方法中增加
     */
    public void doCancelAction(){};

    /**
     * 检查是否拥有指定的所有权限
     */
    public boolean checkPermissions(String[] permissions) {
        boolean ischecked = true;
        // Below API 23 permissions are granted at install time, so the check is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission: permissions) {
                if (ContextCompat.checkSelfPermission(this,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    ischecked = false;
                    break;
                }
            }
        }
        return ischecked;
    }

    /**
     * 检查权限名称对应的权限是否不在提醒
     * @param permissions
     * @return
     */
    public boolean checkNoAccessPermissions(String[] permissions){
        boolean ischecked = false;
        for (String permission : permissions) {
            // Returns true as soon as one permission still denied would show no rationale, i.e.
            // the system dialog may no longer appear for it; granted ones show none either.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
//                not notice 如果用户在过去拒绝了权限请求，并在权限请求系统对话框中选择了 Don't ask again 选项，此方法将返回 false。
                ischecked = true;
                break;
            }
        }
        return ischecked;
    }

    /**
     * 系统授权回调，提供可继承的权限申请回调，
     * 可以根据requestCode 统一处理所有的权限请求情况。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for any other request code still reach super but trigger neither callback.
        if(requestCode == REQUEST_CODE_PERMISSION){
            //判断权限是否都可以使用
            if(verifyPermissions(grantResults)){
                permissionSuccess(REQUEST_CODE_PERMISSION);
            }else{
                permissionFail(REQUEST_CODE_PERMISSION);
            }
        }
    }

    /**
     * 判断permission权限申请请求结果, 返回true代表所有权限都允许，
     * 可以锁定当前操作到此结果
     */
    public boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array, as from an interrupted request, counts as not granted.
        boolean isCheckAll = grantResults.length > 0;
        //判断所有权限是否开启成功
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isCheckAll = false;
                break;
            }
        }
        return isCheckAll;
    }

    /**
     * 显示提示对话框
     */
    protected void showTipsDialog() {
        // The dialog is built fresh on each call and kept in mAertDialog so isDialogShowing can
        // report on it.
        setRequestAgainCode(REQUEST_AGAIN_PERMISSION);
        mAertDialog = new MessageDialog(this);
        mAertDialog.setTitle(R.string.permission_apply);
        mAertDialog.setMessage(getPermissionTips());
        mAertDialog.setOkText(R.string.permission_setting);
        mAertDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAertDialog.dismiss();
                // Confirming retries with the stored permissions and code, which may ask the
                // system again or open the settings page.
                requestAgainPermission(currentPermission,REQUEST_CODE_PERMISSION);
            }
        });
        mAertDialog.setCancelText(R.string.permission_reject);
        mAertDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAertDialog.dismiss();
            }
        });
        mAertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAertDialog.dismiss();
            }
        });
        // Back presses and outside touches cannot close the dialog, so only its two buttons
        // dismiss it.
        mAertDialog.setCanceledOnTouchOutside(false);
        mAertDialog.setCancelable(false);
        mAertDialog.show();
    }


    /**
     * 获取权限的提示信息
     */
    private String getPermissionTips() {
        String mTips ="";
        // The message follows the last request code; any code other than the three constants
        // yields an empty string.
        switch(REQUEST_CODE_PERMISSION){
            case REQUEST_WRITE_CODE_PERMISSION: mTips = getString(R.string.request_sd_tips);break;// 此时tag为 REQUEST_WRITE_CODE_PERMISSION
            case REQUEST_LOCTION_CODE_PERMISSION: mTips = getString(R.string.location_denied_message);break;// 此时tag为 REQUEST_LOCTION_CODE_PERMISSION
            case REQUEST_CAMERA_CODE_PERMISSION: mTips = getString(R.string.camera_denied_message);break;// 此时tag为 REQUEST_CAMERA_CODE_PERMISSION
        }
        return mTips;
    }

    /**
     * 启动应用的设置
     */
    protected void startAppSettings() {
        // Any exception from starting the settings screen is swallowed, so the call then does
        // nothing.
        try{
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * 获取请求再次申请的标志
     * @return
     */
    public  int getRequestAgainPermissionsCode(){
        return REQUEST_AGAIN_PERMISSION;
    }

    /**
     * 设置请求再次申请的标志
     * @param code
     */
    private void setRequestAgainCode(int code){
        REQUEST_AGAIN_PERMISSION =code;
    }

    /**
     * 判断弹窗是否开启
     * @return
     */
    public boolean isDialogShowing(){
        if(mAertDialog!=null && mAertDialog.isShowing()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 允许重新申请
     * @param permissions
     * @param requestCode
     */
    public void requestAgainPermission( String[] permissions, int requestCode){
        //判断系统是否还能弹出权限申请窗口
        if(!checkNoAccessPermissions(permissions)){
            // Reached only when no denied permission has lost its rationale; one permission that
            // has sends the user to settings, even if others could still be asked.
            requestPermission(permissions,requestCode);
        }else{
            //系统不弹授权窗口，打开权限设置界面
            startAppSettings();
        }
    }
}
