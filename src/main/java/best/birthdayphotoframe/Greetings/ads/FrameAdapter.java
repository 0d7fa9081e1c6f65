/*
 * Shows a mixed item list in a RecyclerView. getViewType sorts each item into a frame cell (an
 * Integer) or an ad row (anything else), and onCreateViewHolder builds the view for that type.
 * onBindViewHolder fills only frame cells, loading the frameIds entry the Integer points at
 * through Glide. The items list and the frameIds array are the ones passed in, not copies.
 */
package best.birthdayphotoframe.Greetings.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Frame grid with ad slots for SplFramesSelection2: an Integer item is a frame index into frameIds
 * and shows that frame; any other item is an ad slot, shown as a full-width row.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> items;
    private int[] frameIds;

    public FrameAdapter(Context context, List<Object> items, List<Object> viewTypes, int[] frameIds, boolean isLarge) {
        this.context = context;
        this.items = items;
        this.frameIds = frameIds;
    }

    /**
     * 0 for a frame, 1 for an ad slot.
     */
    public int getViewType(int position) {
        // The test is on the item's runtime class, so only a boxed Integer counts as a frame; any
        // other object, null included, is an ad slot.
        return items.get(position) instanceof Integer ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView hands this value to onCreateViewHolder, so the 0/1 split here must match
        // the branches there.
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_frame_item, parent, false);
        } else {
            // Nothing is put in the FrameLayout here; it only takes the full width and wraps its
            // content's height.
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows are left as onCreateViewHolder built them.
        if (getViewType(position) == 0) {
            ImageView image = holder.itemView.findViewById(R.id.theme_img);
            // The Integer must lie in 0..frameIds.length-1; item 3, for example, loads
            // frameIds[3], with a half-size thumbnail shown first.
            Glide.with(context).load(frameIds[(Integer) items.get(position)]).thumbnail(0.5f).into(image);
        }
    }
}
