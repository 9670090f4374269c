/*
 * Feeds a ListView with the app config's sections, copied into a list at construction so positions
 * act as indexes. Rows are inflated from section_entry when no recycled view is given and reused
 * afterwards through a ViewHolder tag. Each bound row shows the section name and, when an icon
 * path is set, a bitmap read from the tabbar_images assets folder. SectionOnClickListener builds
 * its list from the same map and indexes it by tapped position, so both must see the sections in
 * the same order.
 */
package com.cyvotia.app400500.section;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.Section;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.ui.ViewHolder;
import com.cyvotia.app400500.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {

    private Activity context;

    private LayoutInflater inflater;
    private List<Section> sections;

    public SectionAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so a new row is inflated and its two child
        // lookups are cached in a ViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.section_entry, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.sectionIcon);
            holder.title = (TextView) view.findViewById(R.id.sectionName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Section entry = sections.get(position);
        holder.title.setText(entry.getSectionName());
        // A section with no icon clears whatever bitmap a recycled row last showed.
        holder.imageView.setImageBitmap(null);
        if(entry.getIconPath() != null){
            // For example, an icon path of home.png is opened as the asset tabbar_images/home.png.
            String assetPath = "tabbar_images/" + entry.getIconPath();
            InputStream in = null;
            try{
                in = context.getAssets().open(assetPath);
                holder.imageView.setImageBitmap(ImageUtils.load(in));
            } catch (IOException ioe) {
                ErrorHandler.handleException(ioe);
            } finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch(IOException ioe) {
                        ErrorHandler.handleException(ioe);
                    }
                }
            }
        }
        view.setTag(holder);
        return view;
    }

}
