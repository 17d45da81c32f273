/*
 * Pages through the trips of a route, one view per DriverTripInfo. instantiateItem inflates each
 * page, then loads the picture asynchronously. It shows the employee name and one station: the
 * destination when status is "2", otherwise the origin. Tapping the picture opens EmpRouteDetail
 * with that trip's fields as extras. The pager adds pages here and removes them in destroyItem.
 * saveState returns null, so no page state outlives the adapter.
 */
package com.syvidor.adanidriver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.activity.EmpRouteDetail;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Sliding_Route_Adapter extends PagerAdapter {
    /**
     * Reassigned by every instantiateItem call, so after the pager builds neighbouring pages it
     * points at the last page created, not the visible one.
     */
    CircleImageView imgpic;
    private ArrayList<DriverTripInfo> ROUTEINFO;

    private LayoutInflater inflater;
    private Context context;
    ImageLoader imageLoader;
    private DisplayImageOptions mOptions;

    public Sliding_Route_Adapter(Context context, ArrayList<DriverTripInfo> ROUTEINFO, ImageLoader imageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.ROUTEINFO = ROUTEINFO;
        this.imageLoader = imageLoader;
        this.mOptions = mOptions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        System.out.println("==MM_RouteName_Size:" + ROUTEINFO.size());
        return ROUTEINFO.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_route_layout, view, false);

        assert imageLayout != null;
        imgpic = (CircleImageView) imageLayout.findViewById(R.id.imguserpic);
        TextView txtstationname = (TextView) imageLayout.findViewById(R.id.txtstationname);
        TextView txtUsername = (TextView) imageLayout.findViewById(R.id.txtUsername);

        // Keep this page's image view; the shared field changes with every instantiated page
        final CircleImageView pageImage = imgpic;
        // IMAGEURL must be non-null. loadImage is not bound to a view, so the listener sets the
        // bitmap itself; until then the page shows the layout's default picture.
        imageLoader.loadImage(ROUTEINFO.get(position).getIMAGEURL().toString(), mOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pageImage.setImageBitmap(loadedImage);
                    }
                });


        // REQUESTFROM and the station values must be non-null, because toString runs before
        // checkResponce can replace a null with "N/A".
        if (ROUTEINFO.get(position).getSTATUS().equalsIgnoreCase("2")) {
            txtUsername.setText("Employee name : " + checkResponce(ROUTEINFO.get(position).getREQUESTFROM().toString()));
            txtstationname.setText(checkResponce(ROUTEINFO.get(position).getTOSTATION().toString()));
        } else {
            txtUsername.setText("Employee name : " + checkResponce(ROUTEINFO.get(position).getREQUESTFROM().toString()));
            txtstationname.setText(checkResponce(ROUTEINFO.get(position).getFROMSTATION().toString()));
        }


        // The listener captures this page's position, so the extras come from the trip shown on
        // this page; they carry raw values that have not passed through checkResponce.
        imgpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(context, EmpRouteDetail.class);
                    intent.putExtra("image", ROUTEINFO.get(position).getIMAGEURL());

                    intent.putExtra("fromstationname", ROUTEINFO.get(position).getFROMSTATION());
                    intent.putExtra("tostationname", ROUTEINFO.get(position).getTOSTATION());


                    intent.putExtra("estimatedditance", ROUTEINFO.get(position).getESTIMATED_DISTANCE());
                    intent.putExtra("estimatedtime", ROUTEINFO.get(position).getESTIMATEDTIME());

                    intent.putExtra("empname", ROUTEINFO.get(position).getREQUESTFROM());
                    intent.putExtra("requestid", ROUTEINFO.get(position).getREQUESTID());
                    intent.putExtra("mobileno", ROUTEINFO.get(position).getMOBILENO());

                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The inflated view is both the page and the key returned to the pager, which
        // isViewFromObject matches by equality.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    /**
     * Maps null, empty or any casing of "null" to "N/A" and returns other text unchanged; for
     * example "NULL" gives "N/A" and "abc" gives "abc".
     */
    public String checkResponce(String strValue) {
        String strReturn = "";
        try {
            if (strValue == null || strValue.equalsIgnoreCase("") || strValue.equalsIgnoreCase("null") || strValue.equalsIgnoreCase("Null")) {
                strReturn = "N/A";
            } else {
                strReturn = strValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            strReturn = "N/A";
        }
        return strReturn;
    }
}
