/*
 * Lists font files from the app's assets and draws each item's label in its own typeface. The
 * selected item is coloured with the primary colour and the rest are black. A click moves the
 * selection, redraws the old and new items and then forwards the click to the listener set by
 * setListener. selectedPosition starts at 0, so the first font is highlighted before any click.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FontAdapter extends RecyclerView.Adapter {
    public Context context;
    String[] fontFiles;
    boolean showNames;
    private OnItemClickListener listener;
    private int selectedPosition;

    public FontAdapter(Context context, String[] fontFiles, boolean showNames) {
        this.context = context;
        this.showNames = showNames;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getItemCount() {
        return this.fontFiles.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindFont((FontViewHolder) holder, i);
    }

    public void setListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * The typeface is loaded from the "fonts/" folder plus the file name on every bind, so an
     * entry x.ttf is read from fonts/x.ttf.
     */
    public void bindFont(FontViewHolder fontViewHolder, int i) {
        fontViewHolder.label.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.fontFiles[i]));
        fontViewHolder.label.setTextColor(this.selectedPosition == i ? this.context.getResources().getColor(R.color.colorPrimary) : Color.BLACK);
    }

    public FontViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview4, viewGroup, false));
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView label;

        public FontViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.tv);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks on a holder that has no adapter position, such as one being removed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Redraw the previously selected item and the newly selected one
            FontAdapter.this.notifyItemChanged(FontAdapter.this.selectedPosition);
            // The old item is notified before the index changes and the new one after, so both
            // rows rebind with their new colours.
            FontAdapter.this.selectedPosition = getAdapterPosition();
            FontAdapter.this.notifyItemChanged(FontAdapter.this.selectedPosition);
            if (FontAdapter.this.listener != null) {
                FontAdapter.this.listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
