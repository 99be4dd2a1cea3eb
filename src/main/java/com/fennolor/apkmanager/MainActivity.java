package com.fennolor.apkmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolor.apkmanager.Fragments.StorageFragment.RecentFileFragment;
import com.fennolor.apkmanager.Interfaces.FragmentChange;
import com.fennolor.apkmanager.Model.MediaFileListModel;
import com.fennolor.apkmanager.Utils.AppController;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements FragmentChange {

    /** Takes the back key from the activity while set on AppController. */
    public interface ButtonBackPressListener {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }

    // The last processed recent-files list, shown at once the next time the screen opens.
    public static ArrayList<MediaFileListModel> temp_recentFileList = new ArrayList<>();

    public TextView storage_filecount, current_folder_size;
    public LinearLayout hidden_more, hidden_copy, hidden_move, hidden_delete, hidden_rename, hidden_buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        storage_filecount = findViewById(R.id.storage_filecount);
        current_folder_size = findViewById(R.id.current_folder_size);
        hidden_more = findViewById(R.id.hidden_more);
        hidden_copy = findViewById(R.id.hidden_copy);
        hidden_move = findViewById(R.id.hidden_move);
        hidden_delete = findViewById(R.id.hidden_delete);
        hidden_rename = findViewById(R.id.hidden_rename);
        hidden_buttons = findViewById(R.id.hidden_buttons);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new RecentFileFragment()).commit();
        }
    }

    /** Readies the operation bar for a fragment: hidden until something is selected. */
    public void setEnableOperationLayout() {
        hidden_buttons.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ButtonBackPressListener listener = AppController.getInstance().getButtonBackPressed();
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onButtonBackPressed(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnFragmentChange(int position, String fragmentTag) {
        // This code holds no home screen, so going home leaves the activity.
        finish();
    }
}
