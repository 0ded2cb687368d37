/*
 * Lists classes for a dialog, one text row per ClassBean, showing the class name and the real name
 * separated by two spaces.
 */
package cn.com.valvovel.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.login.bean.ClassBean;

import java.util.List;

public class DialogListClassAdapter extends BaseAdapter {

    Context context;
    List<ClassBean> classBeen;
    LayoutInflater inflater;

    public DialogListClassAdapter(Context context, List<ClassBean> classBeen) {
        super();
        this.context = context;
        this.classBeen = classBeen;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an error.
        return classBeen != null ? classBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return classBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are, so the text below is rewritten on every call to
        // avoid showing another row's class.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.new_dialog_item_classname, null);
        }
        final TextView textView = (TextView) convertView.findViewById(R.id.item_text);

        textView.setText(classBeen.get(position).getClassname() + "  " + classBeen.get(position).getRealname());

        return convertView;
    }

}
