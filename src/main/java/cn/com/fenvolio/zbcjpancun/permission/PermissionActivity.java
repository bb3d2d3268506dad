/*
 * Runs a permission request as a separate screen. A caller starts it with startActivityForResult
 * and the permission names as an extra. onCreate keeps only the names PermissionChecker reports as
 * lacking and requests those. onRequestPermissionsResult turns the answers into the activity
 * result and finishes. When nothing is missing, the screen finishes at once with RESULT_OK.
 */
package cn.com.fenvolio.zbcjpancun.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that PermissionChecker finds missing. All granted gives RESULT_OK,
 * any denied gives RESULT_CANCELED (0).
 */
public class PermissionActivity extends AppCompatActivity {

    private static final String EXTRA_PERMISSIONS = "cn.com.fenvolio.zbcjpancun.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    // 启动当前权限页面的公开接口
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the activity is being re-created with the request already made,
        // so it is not issued a second time.
        if (savedInstanceState != null) {
            return;
        }
        PermissionChecker checker = new PermissionChecker(this);
        List<String> missing = new ArrayList<>();
        // Expects the extra that startActivityForResult sets. PERMISSION_REQUEST_CODE is never
        // compared on return, because this screen makes only one request.
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (checker.lacksPermissions(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            allPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied entry cancels the whole request. An empty grantResults array never enters the
        // loop, so it counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 权限被拒绝
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        allPermissionsGranted();
    }

    private void allPermissionsGranted() {
        setResult(RESULT_OK);
        finish();
    }
}
