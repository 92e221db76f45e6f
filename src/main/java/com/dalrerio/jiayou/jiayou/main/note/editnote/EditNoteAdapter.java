/*
 * Shows a Note's paragraphs as a RecyclerView list of text-and-image cards, followed by one extra
 * footer row that holds an add button. setData stores the note and refreshes the list.
 * getItemCount always reports one more row than there are paragraphs, and getItemViewType marks
 * that last row as the footer, so onCreateViewHolder inflates the matching layout. Every click on
 * a card's text, image or delete button, or on the footer's button, goes to the single
 * NoteAdapterOnClickListener with the clicked view and the row's current position.
 * getItemTouchHelper builds a drag helper that never swipes and never moves the footer.
 */
package com.dalrerio.jiayou.jiayou.main.note.editnote;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.view.widgets.draggableRecyclerListAdapter.helper.ItemTouchHelperAdapter;
import com.dalrerio.jiayou.jiayou.view.widgets.draggableRecyclerListAdapter.helper.ItemTouchHelperViewHolder;
import com.dalrerio.jiayou.jiayou.view.widgets.draggableRecyclerListAdapter.helper.SimpleItemTouchHelperCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

final class EditNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row; every paragraph row uses 0, so this value must stay different
     * from 0.
     */
    private static final int VIEW_FOOTER = 101;

    /**
     * Gets every click in the list; the receiver must tell buttons apart by the View it is given,
     * and for the footer the position equals the paragraph count.
     */
    public interface NoteAdapterOnClickListener {
        void onNoteItemClick(View v, int adapterPosition);
    }

    private final NoteAdapterOnClickListener clickCallback;
    /**
     * Null until setData is called; getItemCount and getItemViewType then show only the footer, as
     * they do for a note whose contents are null.
     */
    private Note note;

    public EditNoteAdapter(NoteAdapterOnClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Row moves reported by the base callback are passed on to recyclerMotionCallback.
     */
    public static ItemTouchHelper getItemTouchHelper(ItemTouchHelperAdapter
                                                             recyclerMotionCallback) {
        return new ItemTouchHelper(
                new SimpleItemTouchHelperCallback(recyclerMotionCallback) {
                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        // Swiping is off, so rows can only be reordered by dragging, never swiped
                        // away.
                        return false;
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // Zero movement flags make the footer undraggable, which keeps it pinned
                        // after the last paragraph.
                        if(viewHolder instanceof EditNoteAdapter.FooterHolder){
                            return 0;
                        }
                        return super.getMovementFlags(recyclerView, viewHolder);
                    }
                });
    }

    /**
     * Replaces the whole note and redraws every row rather than sending per-item notifications.
     */
    public void setData(Note note) {
        this.note = note;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType != VIEW_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_editnote, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_editnote_footer, parent, false);
            viewHolder = new FooterHolder(footerView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is read when the click happens, not when the row is bound, so after a drag
        // reorder the callback still gets the row's current place.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.onNoteItemClick(v, holder.getAdapterPosition());
            }
        };
        // The view type and the holder class are both checked, so a holder of the wrong class is
        // left unbound instead of failing the cast.
        if (getItemViewType(position) != VIEW_FOOTER && holder instanceof ItemViewHolder) {
            ItemViewHolder ivh = (ItemViewHolder) holder;
            // Paragraphs sit at positions 0 to size-1 and the footer at size, so the position
            // indexes the contents directly.
            Note.Paragraph paragraph = note.getContents().get(position);
            ivh.text.setText(paragraph.getContent());
            // Without an image URL, a fixed placeholder is loaded so that a recycled card does not
            // keep the previous paragraph's picture.
            if(paragraph.getImgUrl() != null) {
                ImageLoader.getInstance().displayImage(paragraph.getThumbedImgUrl(), ivh.image);
            } else {
                ImageLoader.getInstance().displayImage("http://placehold.it/600x400?text=err:empty", ivh.image);
            }
            ivh.text.setOnClickListener(clickListener);
            ivh.image.setOnClickListener(clickListener);
            ivh.deleteBtn.setOnClickListener(clickListener);
        } else if (getItemViewType(position) == VIEW_FOOTER && holder instanceof FooterHolder) {
            FooterHolder fh = (FooterHolder) holder;
            fh.plusBtn.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 paragraphs give 4 rows: positions 0–2 are paragraphs and 3 is the footer.
        // A null note or null contents gives 1 row, the footer alone.
        int realSize;
        if (note == null || note.getContents() == null) {
            realSize = 0;
        } else {
            realSize = note.getContents().size();
        }
        return realSize + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no note or null contents, the only row (position 0) is the footer. With a note of 3
        // paragraphs, position 3 returns VIEW_FOOTER and positions 0–2 return 0.
        return ((note == null || note.getContents() == null) && position == 0) ||
                (note != null && note.getContents() != null && position == note.getContents().size())
                ? VIEW_FOOTER : 0;
    }

    // view holders
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        /**
         * Root card; its background is tinted while the row is being dragged.
         */
        public final LinearLayout card;
        public final ImageView image;
        public final TextView text;
        public final ImageView deleteBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            card = (LinearLayout) itemView.findViewById(R.id.ll_edit_note);
            image = (ImageView) itemView.findViewById(R.id.iv_list_item_edit_note_image);
            text = (TextView) itemView.findViewById(R.id.tv_list_item_edit_note_text);
            deleteBtn = (ImageView) itemView.findViewById(R.id.iv_list_item_edit_note_delete);
        }

        @Override
        public void onItemSelected() {
            // Light-gray highlight while the row is held for a drag; onItemClear removes it.
            card.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Fully transparent, so this clears the drag highlight.
            card.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Its drag-highlight methods do nothing, because its zero movement flags mean it is never
     * dragged.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final ImageView plusBtn;

        public FooterHolder(View itemView) {
            super(itemView);
            plusBtn = (ImageView) itemView.findViewById(R.id.iv_list_item_edit_note_new);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
