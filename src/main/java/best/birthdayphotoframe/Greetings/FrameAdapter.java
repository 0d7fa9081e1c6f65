/*
 * Shows a set of drawable resource ids, loading each into its item's image view through Glide with
 * a half-size thumbnail shown first. Every item uses the same layout.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class FrameAdapter extends RecyclerView.Adapter {
    private Context context;
    private int[] imageIds;
    private boolean isLarge;
    private int selectedIndex = 0;

    public FrameAdapter(Context context, boolean isLarge, int[] imageIds) {
        this.context = context;
        this.isLarge = isLarge;
        this.imageIds = imageIds;
    }

    @Override
    public int getItemCount() {
        // Both branches return the array length, so isLarge does not change the item count.
        if (this.isLarge) {
            return this.imageIds.length;
        }
        return this.imageIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        loadImage((FrameViewHolder) holder, i);
    }

    public void loadImage(FrameViewHolder frameViewHolder, int i) {
        // thumbnail(0.5f) loads a half-resolution version first, which is replaced by the full
        // image once it is ready.
        Glide.with(this.context).load(this.imageIds[i]).thumbnail(0.5f).into(frameViewHolder.imageView);
    }

    public FrameViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
        // The inflated layout must contain a view with id theme_img, which the holder looks up.
        return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_frame_item4, viewGroup, false));
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FrameViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.theme_img);
        }
    }
}
