/*
 * Binds ListModel items to rows of the layout passed to the constructor. It reuses the recycled
 * row the ListView offers, inflating a new one only when there is none, and writes the item's name
 * and value into the row's tv_name and tv_value views.
 */
package cn.com.fenvolio.zbcjpancun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each ListModel as a name/value row of the given layout.
 */
public class ListAdapter extends ArrayAdapter<ListModel> {

    private int mResource;

    public ListAdapter(Context context, int resource, List<ListModel> objects) {
        super(context, resource, objects);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Passing attachToRoot false leaves adding the row to the ListView. The layout must
            // contain tv_name and tv_value, otherwise findViewById returns null and setText
            // throws.
            view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        ListModel model = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_value)).setText(model.getValue());
        return view;
    }
}
