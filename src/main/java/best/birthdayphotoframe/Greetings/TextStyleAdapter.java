/*
 * Lists string entries as selectable text rows in one of two modes fixed at construction. In font
 * mode each entry names a file under the assets fonts folder, and the row is drawn in that
 * typeface. The selected row is tinted colorPrimary while the others stay black. In color mode the
 * entries are color strings, and rows 0 to 21 get a vertical two-color gradient shader on the
 * label's paint, built from fixed pairs of entries. A tap moves the single selection, rebinds the
 * old and new rows, and reports the view and position to an optional OnItemClickListener.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TextStyleAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * These are font file names in font mode and color strings for Color.parseColor in color mode.
     * Row 11 reads values[21], so in color mode a list longer than 11 entries needs at least 22.
     */
    String[] values;
    private OnItemClickListener listener;
    /**
     * Chooses the mode for the adapter's whole life; nothing here changes it after construction.
     */
    boolean useFont;
    /**
     * Index of the selected row. It stays 0 until the first tap, and only font-mode binding reads
     * it.
     */
    private int selected;

    public TextStyleAdapter(Context context, String[] values, boolean useFont) {
        this.context = context;
        this.useFont = useFont;
        this.values = values;
    }

    /**
     * Each holder listens for taps on its whole row view.
     */
    public class TextStyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView check;
        TextView label;
        public TextStyleHolder(final View view) {
            super(view);
            label =  view.findViewById(R.id.tv);
            check = view.findViewById(R.id.checkselect);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is ignored; any other value becomes the new selection.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Refresh both the previously and the newly selected item
                TextStyleAdapter.this.notifyItemChanged(selected);
                // Order matters: the old row is notified before selected is overwritten, so both
                // the old and the new row rebind. Tapping the row that is already selected
                // notifies it twice.
                TextStyleAdapter.this.selected = getAdapterPosition();
                TextStyleAdapter.this.notifyItemChanged(selected);
                // The listener is optional; without one, a tap still moves the selection.
                if (TextStyleAdapter.this.listener != null) {
                    TextStyleAdapter.this.listener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextStyleHolder) holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void bindHolder(final TextStyleHolder holder, final int i) {
        if (useFont) {
            // A new Typeface is created from the asset on every bind; for example, an entry x.ttf
            // loads fonts/x.ttf.
            holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + values[i]));
            holder.label.setTextColor(this.selected == i ? context.getResources().getColor(R.color.colorPrimary) : Color.BLACK);
        } else {
            LinearGradient shader;
            // Gradients run from y=0 to y=50 px and mirror beyond, so taller text repeats the
            // colors back and forth. Positions above 21 get no shader.
            switch (i) {
                case 0:
                    // Row 0 uses fixed dark gray to cyan instead of its entry, though values[0] is
                    // still parsed for row 11.
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.DKGRAY, Color.CYAN}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 1:
                    // Rows 1 to 10 pair consecutive entries: row i uses values[2i-1] and
                    // values[2i]. For example, row 1 uses entries 1 and 2, and row 10 uses entries
                    // 19 and 20. A string that does not parse makes Color.parseColor throw
                    // IllegalArgumentException.
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[1]), Color.parseColor(this.values[2])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 2:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[3]), Color.parseColor(this.values[4])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 3:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[5]), Color.parseColor(this.values[6])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    // This row applies the software layer and shader itself and returns, which
                    // gives the same result as the shared code after the switch.
                    holder.label.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    holder.label.getPaint().setShader(shader);
                    return;
                case 4:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[7]), Color.parseColor(this.values[8])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 5:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[9]), Color.parseColor(this.values[10])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 6:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[11]), Color.parseColor(this.values[12])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 7:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[13]), Color.parseColor(this.values[14])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 8:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[15]), Color.parseColor(this.values[16])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 9:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[17]), Color.parseColor(this.values[18])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 10:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[19]), Color.parseColor(this.values[20])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 11:
                    // Row 11 wraps around, pairing the highest entry read, values[21], with
                    // values[0].
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[21]), Color.parseColor(this.values[0])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 12:
                    // Rows 12 to 21 pair values[i-11] with values[i-1]. For example, row 12 uses
                    // entries 1 and 11, and row 21 uses entries 10 and 20, so these rows reuse
                    // earlier colors in new combinations.
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[1]), Color.parseColor(this.values[11])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 13:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[2]), Color.parseColor(this.values[12])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 14:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[3]), Color.parseColor(this.values[13])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 15:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[4]), Color.parseColor(this.values[14])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 16:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[5]), Color.parseColor(this.values[15])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    holder.label.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    holder.label.getPaint().setShader(shader);
                    return;
                case 17:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[6]), Color.parseColor(this.values[16])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 18:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[7]), Color.parseColor(this.values[17])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 19:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[8]), Color.parseColor(this.values[18])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 20:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[9]), Color.parseColor(this.values[19])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    break;
                case 21:
                    shader = new LinearGradient(0, 0, 0, 50, new int[]{Color.parseColor(this.values[10]), Color.parseColor(this.values[20])}, new float[]{0, 1}, Shader.TileMode.MIRROR);
                    holder.label.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    holder.label.getPaint().setShader(shader);
                    return;
                default:
                    // A recycled row drops the shader of the position it showed before.
                    holder.label.getPaint().setShader(null);
                    return;
            }
            // Shared tail for the rows that break: the label is switched to a software layer and
            // the gradient is set on its paint, so it colors the text that label draws.
            holder.label.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.label.getPaint().setShader(shader);
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in both modes, so in color mode any entry past index 21 becomes a row
        // without a gradient.
        return values.length;
    }

    public TextStyleHolder createHolder(ViewGroup viewGroup, int i) {
        return new TextStyleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemview5, viewGroup, false));
    }

}
