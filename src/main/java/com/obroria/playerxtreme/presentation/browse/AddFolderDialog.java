/*
 * Builds one AlertDialog with a single name field that serves two jobs, chosen by whether item is
 * null: creating a folder or renaming an item. The newInstance factories fill the fields directly,
 * and onCreateDialog builds the view and buttons. onStart then replaces the positive button's
 * click handler, so that save decides whether the dialog closes. save checks the trimmed name and
 * looks for a clash in the library, then saves and dismisses, and only after that calls the
 * listener or callback. Both the negative button and onCancel send BUTTON_NEGATIVE to the
 * callback.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.listeners.DialogCallback;
import com.obroria.playerxtreme.presentation.listeners.FolderCreatedListener;

import xmw.app.playerxtreme.R;

/**
 * Asks for a name. Without an item it creates a virtual library folder (path starting with
 * "virtual", at the top level, saved) and hands it to the FolderCreatedListener; with an item it
 * renames that item and tells the DialogCallback. An empty name or one the library already uses
 * is refused with a message and the dialog stays open.
 */
public final class AddFolderDialog extends DialogFragment {

    /**
     * Null selects create mode; the title, the button labels and the branch taken in save all
     * depend on it.
     */
    private Item item = null;
    /**
     * Only the rename factory sets callback and only the create factories set createdListener, so
     * at most one of the two is non-null.
     */
    private DialogCallback callback = null;
    private FolderCreatedListener createdListener = null;
    /**
     * Assigned in onCreateDialog and read by the click handler set in onStart, which runs after
     * it.
     */
    private EditText nameView;

    /** Renames item; the callback hears the rename or the cancel. */
    public static AddFolderDialog newInstance(Item item, DialogCallback callback) {
        AddFolderDialog dialog = new AddFolderDialog();
        dialog.item = item;
        dialog.callback = callback;
        return dialog;
    }

    /** Creates a folder (item is null) and hands it to listener. */
    public static AddFolderDialog newInstance(Item item, FolderCreatedListener listener) {
        AddFolderDialog dialog = new AddFolderDialog();
        dialog.item = item;
        dialog.createdListener = listener;
        return dialog;
    }

    /** Creates a top-level folder that then shows on the given Library screen. */
    public static AddFolderDialog newInstance(LibraryFragment libraryFragment) {
        // FolderCreatedItemListener carries the new folder back to libraryFragment.
        return newInstance(null, new FolderCreatedItemListener(libraryFragment));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because AlertDialog gives the view its own container through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_add_folder_dialog, null);
        nameView = (EditText) view.findViewById(R.id.et_folder_name);
        // A rename starts from the current title, so the user edits the name instead of retyping
        // it.
        if (item != null) {
            nameView.setText(item.getTitle());
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(item == null ? "New Folder" : "Rename")
                .setView(view)
                // Set again in onStart, so that a refused name keeps the dialog open.
                .setPositiveButton(item == null ? "Create" : "Rename", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Create mode has no callback, so Cancel there only closes the dialog.
                        if (callback != null) {
                            callback.doPostAction(dialog, which);
                        }
                    }
                })
                .create();
    }

    /** Back or a tap outside closes it like Cancel. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.doPostAction(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Override
    public void onStart() {
        // The positive button exists only once super.onStart has shown the dialog, which is why
        // its listener is attached here and not in the builder.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leading and trailing spaces are cut, so a name of only spaces counts as
                        // empty.
                        save(nameView.getText().toString().trim());
                    }
                });
    }

    private void save(String name) {
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), "Please enter a name", Toast.LENGTH_SHORT).show();
            return;
        }
        // Taken before dismiss, so the callback still receives the dialog object after it is
        // closed.
        DialogInterface dialog = getDialog();
        if (item == null) {
            // A new folder is checked only against folder titles.
            if (MediaLibrary.hasLibraryFolderTitle(name)) {
                Toast.makeText(getActivity(), "A folder named " + name + " already exists", Toast.LENGTH_SHORT).show();
                return;
            }
            // The time in milliseconds gives the path a value that differs from folders created at
            // other moments; the path does not depend on the title.
            LibraryFolder folder = new LibraryFolder(name, "virtual/" + System.currentTimeMillis());
            // Saved before dismiss and before the listener runs, so the listener receives a folder
            // that is already stored.
            folder.save();
            dismiss();
            if (createdListener != null) {
                createdListener.onFolderCreated(folder);
            }
        } else {
            // Media and folders are checked against separate title sets. Example: renaming a
            // MediaFile to a name used only by a folder passes.
            boolean taken = item instanceof MediaFile ? MediaLibrary.hasLibraryMediaTitle(name)
                    : MediaLibrary.hasLibraryFolderTitle(name);
            // Keeping the item's own name is no clash.
            if (taken && !name.equals(item.getTitle())) {
                Toast.makeText(getActivity(), name + " already exists in Library", Toast.LENGTH_SHORT).show();
                return;
            }
            item.setTitle(name);
            // For media, the library name is kept in step with the title.
            if (item instanceof MediaFile) {
                ((MediaFile) item).setLibraryName(name);
            }
            item.save();
            dismiss();
            if (callback != null) {
                // Reports BUTTON_POSITIVE as which, the same value a stock positive button would
                // pass.
                callback.doPositiveAction(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
