package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Where a file shared from another app (ACTION_SEND or ACTION_VIEW) comes into the editor: the
 * file is copied into the app's cache first (another app's grant may end with the share), then the
 * editor screen of the subclass opens it with "Key.File.Path" (the copy's Uri as text) and
 * "FB5swg" (from another app), and this screen closes.
 */
public abstract class ShareEntryBase extends AppCompatActivity {
    protected View mShareLayout;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void setupListeners();

    /** The editor screen that opens the shared file. */
    protected abstract Class getTargetActivity();

    /** The copy's file extension (".mp4", ".jpg"). */
    protected abstract String getFileSuffix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        setupListeners();
        final Uri uri = getSharedUri(getIntent());
        if (uri == null) {
            finish();
            return;
        }
        if (mShareLayout != null) {
            mShareLayout.setVisibility(View.VISIBLE);
        }
        final File target = new File(AppUtils.getCacheDirectory(this), "share_" + System.currentTimeMillis() + getFileSuffix());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean copied = Boolean.TRUE.equals(AppUtils.copyUriToFile(getApplicationContext(), uri, target.getAbsolutePath()));
            main.post(() -> onCopied(copied ? target : null));
        }, "ShareEntry").start();
    }

    private static Uri getSharedUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Object stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream instanceof Uri) {
                return (Uri) stream;
            }
        }
        return intent.getData();
    }

    private void onCopied(File file) {
        if (isFinishing()) {
            return;
        }
        if (file == null || !file.exists()) {
            ToastUtils.show(this, R.string.share_open_failed, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        Intent intent = new Intent(this, getTargetActivity());
        intent.putExtra("Key.File.Path", Uri.fromFile(file).toString());
        intent.putExtra("FB5swg", true);
        // The photo editor loads its photos from the list extra.
        intent.putStringArrayListExtra("Key.File.Paths", new java.util.ArrayList<>(java.util.Collections.singletonList(file.getAbsolutePath())));
        startActivity(intent);
        finish();
    }
}
