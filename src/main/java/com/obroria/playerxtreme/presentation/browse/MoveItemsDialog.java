package com.obroria.playerxtreme.presentation.browse;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.listeners.FolderCreatedListener;
import com.obroria.playerxtreme.presentation.listeners.FolderMoveListener;

import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * A class for displaying the dialog with a list of available folders to allow
 * user to move items to a new/existing folder
 */
public final class MoveItemsDialog extends DialogFragment implements View.OnClickListener {

    //Callbacks for listeneing to the move event
    private  FolderMoveListener dismissListener = null;
    Context context = null;

    //Stores the folder selected by user
    LibraryFolder selectedFolder = null;
    //Stores the folder whose sub-folders are being shown currently
    LibraryFolder currentFolder = null;

    //Container to hold the folder list view
    private RelativeLayout foldersContainer = null;
    //List to display the available folders
    private ListView foldersListView = null;
    //Data holder for the available folders
    private List<LibraryFolder> folders = null;
    //Our custom array adapter
    private FolderAdapter adapter = null;

    //Stores the index of the selected item
    private int selectedPosition = -1;

    //Text view to show the title
    TextView titleView;

    //Buttons to perform various actions
    ImageView
            backButton,
            createButton,
            moveButton,
            closeButton;

    /**
     * Static factory method
     *
     * @param list     A list of available folders
     * @param listener The callback to notifity the background listener
     *
     * @return The new dialog instance
     */
    public static MoveItemsDialog newInstance (List<LibraryFolder> list,
                                               FolderMoveListener listener){
        MoveItemsDialog frag = new MoveItemsDialog();
        frag.folders = list;
        frag.dismissListener = listener;
        return frag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default frame, so only the inflated layout is drawn over the
        // dimmed window background set in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDismiss(DialogInterface dialog){
        // This runs for every dismissal, including the close button, back, an outside touch and a
        // completed move. After a move the listener therefore hears onMoveRequested first and
        // onDismissed second.
        if (dismissListener != null){
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAttach(Context context){
        super.onAttach(context);
        // The context is kept so that bind can create a GestureDetector for each row.
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState){
        View view = inflater
                .inflate(R.layout.layout_available_folders_list, container, false);

        foldersContainer = (RelativeLayout) view.findViewById(R.id.rlt_folders_container);
        foldersListView = (ListView) view.findViewById(R.id.lv_folders);

        //Grab the title view
        titleView = (TextView) view.findViewById(R.id.dialog_title);

        //Setup click handling for move button
        moveButton = (ImageView) view.findViewById(R.id.btn_move);
        moveButton.setOnClickListener(this);

        //Setup click handling for close button
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        //Setup click handling for create folder button
        createButton = (ImageView) view.findViewById(R.id.btn_new_folder);
        createButton.setOnClickListener(this);

        //Setup click handling for back button
        backButton = (ImageView) view.findViewById(R.id.btn_back_dialog);
        backButton.setOnClickListener(this);

        //Create the adapter and attach the initially available folder list
        adapter = new FolderAdapter(getActivity(), folders);
        // The adapter starts with the list given to newInstance, and that list is not copied.
        // currentFolder stays null, which means the library root is shown.
        foldersListView.setAdapter(adapter);
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(),
                android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        //Dim out the background by default
        Drawable backDrawable = new ColorDrawable(Color.BLACK);
        // An alpha of 200 out of 255 makes the black background about 78% opaque.
        backDrawable.setAlpha(200);
        dialog.getWindow().setBackgroundDrawable(backDrawable);
        // Back and outside touches both dismiss the dialog, and both end in onDismiss.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View view){
        switch (view.getId()){
            case R.id.btn_close:
                getDialog().dismiss();
                break;
            case R.id.btn_back_dialog:
                // The stored position indexes the list that is about to be replaced, so the
                // selection is cleared first.
                selectedFolder = null;
                selectedPosition = -1;
                if (currentFolder != null) {
                    // A parent ID of -1 marks a top-level folder, so going back from one returns
                    // to the library root.
                    if (currentFolder.getVirtualParentID() == -1L){
                        titleView.setText("Library");
                        // Listing the children of -1 gives the top-level folders.
                        List<LibraryFolder> topFolders = MediaLibrary.getVirtualSubfolders(currentFolder.getVirtualParentID());
                        // A null currentFolder means the root is shown. Folders created from here
                        // get parent -1.
                        currentFolder = null;
                        updateFolders(topFolders);
                        backButton.setVisibility(View.INVISIBLE);
                    }
                    else{
                        // Go up one level: the parent becomes current and its children are listed.
                        currentFolder = MediaLibrary.getLibraryFolderById(currentFolder.getVirtualParentID());
                        List<LibraryFolder> subFolders = MediaLibrary.getVirtualSubfolders(currentFolder.getId());
                        updateFolders(subFolders);
                        titleView.setText(currentFolder.getTitle());
                    }
                }
                break;
            case R.id.btn_move:
                // Move does nothing until a folder has been picked with a single tap.
                if (selectedFolder != null){
                    dismissListener.onMoveRequested(selectedFolder);
                    // This dismissal also triggers onDismiss, so onDismissed follows
                    // onMoveRequested.
                    getDialog().dismiss();
                }
                break;
            case R.id.btn_new_folder:
                AddFolderDialog addFolderDialog = AddFolderDialog.newInstance(
                        null, new FolderCreatedListener() {
                            @Override
                            public final void onFolderCreated(Item item) {
                                if (currentFolder == null){
                                    // Root-level folders get parent -1, which matches the test in
                                    // the back handler.
                                    item.setVirtualParentID(-1L);
                                }
                                else{
                                    item.setVirtualParentID(currentFolder.getId());
                                }
                                item.save();
                                // The created item must be a LibraryFolder. It is appended to
                                // whichever list the adapter currently shows.
                                adapter.getFolders().add((LibraryFolder)item);
                                adapter.notifyDataSetChanged();
                            }
                        });

                //Show the dialog with fragment manager
                final FragmentManager fm = ((FileManagerActivity)getActivity())
                        .getSupportFragmentManager();
                addFolderDialog.show(fm, "AddFolderDialog");
                break;
        }
    }

    /**
     * Updates the folder items being in the list
     * @param folderList    A new list of available folders
     */
    public final void updateFolders(List<LibraryFolder> folderList){
        // The adapter data is replaced and the rows are redrawn. Callers reset selectedFolder and
        // selectedPosition beforehand.
        adapter.setFolders(folderList);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles single and double taps on a folder item
     */
    final class FolderGestureListener extends GestureDetector.SimpleOnGestureListener{
        //The folder item and its position in the list
        LibraryFolder folder = null;
        int position = -1;

        /**
         * Constructor
         * @param folder    A reference to the current folder item
         * @param position  The position of the item in the list
         */
        public FolderGestureListener(@NonNull LibraryFolder folder, int position){
            this.folder = folder;
            this.position = position;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector keep following the gesture. With false,
            // taps and double taps on the row would not be reported.
            return true;
        }

        /**
         * {@inheritDoc}
         *
         * To handle folder selection by user
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only after no second tap follows, so a double tap opens a folder without
            // selecting it first.
            selectedPosition = this.position;
            selectedFolder = this.folder;
            // The rows are redrawn so getView recolours them against the new selectedPosition.
            adapter.notifyDataSetChanged();
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean onDoubleTap(MotionEvent e){
            //Show the back button
            backButton.setVisibility(View.VISIBLE);

            //Reset the selection first
            currentFolder = folder;
            // Positions would now point into the subfolder list, so the selection is reset.
            selectedFolder = null;
            selectedPosition = -1;

            //Get the contained folders to show
            List<LibraryFolder> subFolders;
            // Children are looked up by this folder's id. The back button walks up again through
            // virtualParentID.
            subFolders = MediaLibrary.getVirtualSubfolders(folder.getId());
            //Update the title text
            titleView.setText(folder.getTitle());
            updateFolders(subFolders);
            return true;
        }
    }

    /**
     * Holds the views of a folder list item
     */
    private final class FolderViewHolder{
        //Reference to the actual item title view
        private TextView titleView = null;
        //Reference to the item view
        private View itemView = null;

        /**
         * Constructor
         * @param view  Reference to the item view
         */
        FolderViewHolder(@NonNull View view){
            itemView = view;
            titleView = (TextView)itemView.findViewById(R.id.tv_folder_title);
        }

        /**
         * Binds a data item to the view
         * @param folder    Reference to the data item
         * @param position  The index of the data item
         */
        public final void bind(@NonNull LibraryFolder folder,
                               int position){
            //Create a new gesture detector and attach the current element
            final GestureDetector detector =
                    new GestureDetector(context, new FolderGestureListener(folder, position));

            // Each bind gets its own detector, so a gesture reports the folder and position this
            // row was bound to.
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            };

            //Attach the touch listener
            itemView.setOnTouchListener(touchListener);
            //Update the item title
            titleView.setText(folder.getTitle());
            //Store the position in view's tag
            itemView.setTag(position);
        }
    }

    /**
     * Adapter for the list of folders
     */
    private final class FolderAdapter extends ArrayAdapter {
        //Stores a local reference to the context object
        private Context context = null;

        //Inflator for layout XML file
        private LayoutInflater inflater = null;
        //Stores a reference to the list of folders
        private List<LibraryFolder> folders = null;

        /**
         * Constructor
         * @param context   Pointer to the context object
         * @param folders   Pointer to the list of folders
         */
        public FolderAdapter(@NonNull  Context context, List<LibraryFolder> folders){
            // No list is passed to ArrayAdapter. The count and rows come from the folders field
            // instead.
            super(context, R.layout.layout_folders_list_item);
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.folders = folders;
        }

        /**
         * Getter for the data set
         * @return  The current folder list
         */

        public final List<LibraryFolder> getFolders() {
            return folders;
        }

        /**
         * Setter for the data set
         * @param folders   Pointer to the list of folders
         */
        public final void setFolders(List<LibraryFolder> folders) {
            this.folders = folders;
        }

        /**
         * {@inheritDoc}
         * @return  The total number of items to display
         */
        @Override
        public final int getCount(){
            // A null list is shown as an empty one.
            return folders == null ? 0 : folders.size();
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public final View getView(int position, View convertView, ViewGroup parent){
            // A new row is inflated on every call because convertView is not used. The background
            // and touch listener are therefore set each time.
            View newView = inflater.inflate(R.layout.layout_folders_list_item, null);
            //Update folder item background color based on selection
            if (position == selectedPosition){
                // The row at selectedPosition is highlighted. All other rows get #00000000, which
                // is fully transparent.
                newView.setBackgroundColor(Color.parseColor("#edeeef"));
            }
            else {
                newView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            //Bind the current item to the new view through a view holder
            FolderViewHolder holder = new FolderViewHolder(newView);
            //Grab the current item
            LibraryFolder folder = folders.get(position);
            holder.bind(folder, position);
            return newView;
        }
    }
}
