/*
 * Lists apps in rows that show the name, category and icon, plus a button. The button's label
 * reads open when the app's package is already installed and install when it is not. A button
 * click creates a ShowcaseItemClickListener with the app and the constructor's
 * vivo_guru_access_password string, then runs it with no position map. A null app list gives zero
 * rows.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.listeners.ShowcaseItemClickListener;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VivoGuruDownloadRecyclerViewAdapter extends RecyclerView.Adapter<VivoGuruDownloadRecyclerViewAdapter.ViewHolder>
{
    private Context mContext;
    private ArrayList<App> appsList;
    private String vivo_guru_access_password;
    /**
     * One DataBusiness per adapter, used on each bind to check whether the app's package is
     * installed.
     */
    private DataBusiness mDataBusiness = new DataBusiness();

    public VivoGuruDownloadRecyclerViewAdapter(Context context, ArrayList<App> appsList, String vivo_guru_access_password)
    {
        this.mContext = context;
        this.appsList = appsList;
        this.vivo_guru_access_password = vivo_guru_access_password;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.vivo_guru_download_row, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final App app = appsList.get(position);
        String name = app.name;
        String category = app.category;
        String icon = app.iconUrl;

        holder.textView_app_name.setText(name);

        CategoryDAO categoryDAO = new CategoryDAO();
        // A new CategoryDAO looks up the category id on each bind. When it finds no match the
        // category text is hidden, so a recycled row does not keep a stale one.
        Category category2 = categoryDAO.fetchCategoryWithId(category);
        if (category2 != null) {
            holder.textView_app_category.setText(category2.name());
            holder.textView_app_category.setVisibility(View.VISIBLE);
        } else {
            holder.textView_app_category.setVisibility(View.GONE);
        }

        Picasso.with(this.mContext).load(icon)
                .placeholder(R.drawable.ic_app_placeholder)
                .into(holder.imageView_app_icon);

        // The label is picked at bind time and changes only when the row is bound again, for
        // example after a notify call.
        if (mDataBusiness.isInstalled(app.packageName)) {
            holder.button_install.setText(mContext.getString(R.string.vivo_guru_panel_download_open));
        } else {
            holder.button_install.setText(mContext.getString(R.string.vivo_guru_panel_download_install));
        }

        // The listener captures this row's app. vivo_guru_access_password fills the third
        // argument, where the other adapters pass a literal such as "highlights", and the position
        // map is null.
        holder.button_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowcaseItemClickListener clickListener = new ShowcaseItemClickListener(
                        mContext, app, vivo_guru_access_password, null);
                clickListener.onClickShowcaseItem();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no binds and appsList.get is never
        // reached.
        return appsList != null ? appsList.size() : 0;
    }

    /**
     * Caches the row's icon, name, category and install button so each bind can set them without
     * looking them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public View row;
        public ImageView imageView_app_icon;
        public TextView textView_app_name;
        public TextView textView_app_category;
        public Button button_install;

        public ViewHolder(View row)
        {
            super(row);

            this.row = row;
            imageView_app_icon = (ImageView)row.findViewById(R.id.imageView_app_icon);
            textView_app_name = (TextView)row.findViewById(R.id.textView_app_name);
            textView_app_category = (TextView)row.findViewById(R.id.textView_app_category);
            button_install = (Button) row.findViewById(R.id.button_install);
        }
    }
}
