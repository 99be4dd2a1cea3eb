/*
 * Binds a flat list of MediaFileListModel rows to single-TextView rows and tracks which file rows
 * are selected. Header rows cannot be tapped. Tapping a file row toggles it in selectedFiles, and
 * the operation bar shows while anything is selected. The operation views reach onClick by id:
 * copy, move and rename go through askName to operate, delete goes straight to operate, and share
 * and detail read the selection before it is cleared. The host must pass in the bar through
 * setHidden_layout, and the rename view and popup through setUpdateFileOperationViews, before any
 * row is tapped.
 */
package com.fennolor.apkmanager.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.apkmanager.Fragments.StorageFragment.RecentFileFragment;
import com.fennolor.apkmanager.Model.MediaFileListModel;
import com.fennolor.apkmanager.R;
import com.fennolor.apkmanager.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Shows the recent-files list: date headers, "folder | type" headers and files. A tap on a file
 * selects or unselects it; the operation buttons act on the selected files.
 */
public class RecentFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private Utils utils;
    private ArrayList<MediaFileListModel> fileList;
    /**
     * Files in the order the user tapped them; share and detail follow this order, and copy and
     * move offer the first one's folder. contains and remove compare by identity, since
     * MediaFileListModel doesn't override equals.
     */
    private ArrayList<MediaFileListModel> selectedFiles = new ArrayList<>();
    /**
     * hidden_layout is the operation bar, visible while anything is selected; hidden_rename shows
     * only while exactly one file is selected.
     */
    private LinearLayout hidden_layout, hidden_rename;
    /**
     * Popup holding share and detail; onClick closes it before either runs.
     */
    private PopupWindow pw;

    public RecentFilesAdapter(RecentFileFragment fragment, Context context, ArrayList<MediaFileListModel> fileList) {
        mContext = context;
        utils = new Utils(context);
        this.fileList = fileList;
    }

    /**
     * Classifies a row for onBindViewHolder; the date flag is checked first, so a model flagged as
     * both is treated as a date header.
     */
    public String isHeader(int position) {
        MediaFileListModel model = fileList.get(position);
        return model.isDateHeaderItem() ? "DateHeader" : model.isAlbumHeaderItem() ? "AlbumHeader" : "list";
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every kind of row uses this one layout, whose root must be a TextView because
        // onBindViewHolder casts itemView to one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recent_file_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaFileListModel model = fileList.get(position);
        TextView row = (TextView) holder.itemView;
        // Set for every row: onClick reads a file row's model back from this tag.
        row.setTag(model);
        switch (isHeader(position)) {
            case "DateHeader":
                row.setText(model.getDateHeaderTitle());
                row.setBackgroundResource(R.color.date_header);
                // A recycled view may still carry a file row's listener and colour, so each case
                // resets both; with no listener, tapping a header does nothing.
                row.setOnClickListener(null);
                break;
            case "AlbumHeader":
                row.setText(model.getAlbumHeaderTitle());
                row.setBackgroundResource(R.color.album_header);
                row.setOnClickListener(null);
                break;
            default:
                row.setText(model.getFileName());
                // The colour is recomputed from selectedFiles on every bind, so
                // notifyDataSetChanged is enough to repaint the selection.
                row.setBackgroundResource(selectedFiles.contains(model) ? R.color.row_selected : R.color.row);
                row.setOnClickListener(this);
        }
    }

    public void setHidden_layout(LinearLayout hidden_layout) {
        this.hidden_layout = hidden_layout;
    }

    public void setUpdateFileOperationViews(LinearLayout hidden_copy, LinearLayout hidden_move, LinearLayout hidden_delete,
                                            LinearLayout hidden_more, LinearLayout hidden_rename, LinearLayout hidden_share,
                                            LinearLayout hidden_detail, PopupWindow pw) {
        // onClick needs the rename view to show or hide it, and the popup to close it.
        this.hidden_rename = hidden_rename;
        this.pw = pw;
    }

    public boolean hasMultiSelectData() {
        return !selectedFiles.isEmpty();
    }

    /** Ends the selection mode: hides the operation bar, and with clearData unselects every file. */
    public void killMultiSelect(boolean clearData) {
        // With clearData false the selection is kept and only the bar hides.
        if (clearData) {
            selectedFiles.clear();
        }
        hidden_layout.setVisibility(View.GONE);
        // Rebinds every row so the row colours match the new selection.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Operation views are told apart by id; any other view that reaches here is a file row.
        switch (view.getId()) {
            case R.id.hidden_copy:
                // The operation buttons are visible only while something is selected, so index 0
                // exists; copy and move prefill the first file's folder, rename its name.
                askName(R.id.hidden_copy, "Copy to folder", selectedFiles.get(0).getParentDirectoryPath());
                break;
            case R.id.hidden_move:
                askName(R.id.hidden_move, "Move to folder", selectedFiles.get(0).getParentDirectoryPath());
                break;
            case R.id.hidden_rename:
                askName(R.id.hidden_rename, "Rename", selectedFiles.get(0).getFileName());
                break;
            case R.id.hidden_delete:
                // The DeleteCompleted receiver gets started=true now and completed=true when the
                // thread ends; delete asks no question.
                mContext.sendBroadcast(new Intent("DeleteCompleted").putExtra("started", true));
                operate(R.id.hidden_delete, null);
                break;
            case R.id.hidden_share:
                pw.dismiss();
                share();
                // Cleared only after share or showDetail, because both read selectedFiles;
                // clearing first would leave them nothing to act on.
                killMultiSelect(true);
                break;
            case R.id.hidden_detail:
                pw.dismiss();
                showDetail();
                killMultiSelect(true);
                break;
            default:
                // A file row: its model is the view's tag.
                MediaFileListModel model = (MediaFileListModel) view.getTag();
                // remove returns false when the model was not selected, so each tap toggles.
                // Tapping a then b gives [a, b] and hides rename; tapping b again gives [a] and
                // shows it.
                if (!selectedFiles.remove(model)) {
                    selectedFiles.add(model);
                }
                hidden_layout.setVisibility(selectedFiles.isEmpty() ? View.GONE : View.VISIBLE);
                hidden_rename.setVisibility(selectedFiles.size() == 1 ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
        }
    }

    /** Asks for the destination folder (copy, move) or the new name (rename); an empty one is refused. */
    private void askName(final int operation, String title, String text) {
        final EditText input = new EditText(mContext);
        input.setText(text);
        new AlertDialog.Builder(mContext).setTitle(title).setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so an answer of only spaces counts as empty and no operation
                        // runs.
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(mContext, "Enter a name", Toast.LENGTH_SHORT).show();
                        } else {
                            operate(operation, name);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Deletes, copies, moves or renames the selected files off the main thread, then sends
     * "DeleteCompleted" with completed=true or "CopyCompleted", which refresh the list.
     */
    private void operate(final int operation, final String name) {
        // Snapshot first: killMultiSelect clears selectedFiles, so without the copy the thread
        // would find an empty list.
        final ArrayList<MediaFileListModel> files = new ArrayList<>(selectedFiles);
        killMultiSelect(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (MediaFileListModel file : files) {
                    Path source = Paths.get(file.getFilePath());
                    try {
                        if (operation == R.id.hidden_delete) {
                            // Each file's IOException is caught inside the loop, so a missing file
                            // or an existing target skips only that file, and the broadcast is
                            // still sent.
                            Files.delete(source);
                        } else if (operation == R.id.hidden_rename) {
                            // Rename keeps the folder: /x/Camera/a.jpg with name z.jpg becomes
                            // /x/Camera/z.jpg.
                            Files.move(source, source.resolveSibling(name));
                        } else {
                            // createDirectories makes the typed folder and any missing parents,
                            // and returns it even if it already exists; with name /x/Backup,
                            // /x/Camera/a.jpg goes to /x/Backup/a.jpg.
                            Path target = Files.createDirectories(Paths.get(name)).resolve(source.getFileName());
                            if (operation == R.id.hidden_move) {
                                Files.move(source, target);
                            } else {
                                Files.copy(source, target);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Copy, move and rename all send CopyCompleted.
                mContext.sendBroadcast(operation == R.id.hidden_delete
                        ? new Intent("DeleteCompleted").putExtra("completed", true) : new Intent("CopyCompleted"));
            }
        }).start();
    }

    private void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaFileListModel file : selectedFiles) {
            uris.add(Uri.fromFile(new File(file.getFilePath())));
        }
        // One file uses ACTION_SEND with a single Uri in EXTRA_STREAM; several use
        // ACTION_SEND_MULTIPLE with a Uri list, as each action expects.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // A wildcard type, because the selection may mix kinds of file.
        intent.setType("*/*");
        // The chooser wraps the send intent, which travels in the chooser's EXTRA_INTENT.
        mContext.startActivity(Intent.createChooser(intent, "Share"));
    }

    private void showDetail() {
        StringBuilder detail = new StringBuilder();
        for (MediaFileListModel file : selectedFiles) {
            // Formatter turns 12 bytes into "12 B"; the time is the file's lastModified value,
            // formatted in the default locale and time zone.
            detail.append("Name: ").append(file.getFileName())
                    .append("\nPath: ").append(file.getFilePath())
                    .append("\nSize: ").append(Formatter.formatFileSize(mContext, file.getFileSize()))
                    .append("\nDate: ").append(utils.convertTimeFromUnixTimeStampType(file.getFileCreatedTime(), "dd-MM-yyyy HH:mm"))
                    .append("\n\n");
        }
        // trim drops the blank lines after the last file's block.
        new AlertDialog.Builder(mContext).setTitle("Detail").setMessage(detail.toString().trim())
                .setPositiveButton("OK", null).show();
    }
}
