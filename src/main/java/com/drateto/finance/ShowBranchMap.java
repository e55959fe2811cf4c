/*
 * Shows one branch on a map. The branch arrives as a serialized Branch extra on the launching
 * intent. Two seconds after onCreate, the handler turns its text coordinates into a GeoPoint,
 * drops a single pin there, centres the map on it and fills an info popup anchored above the pin.
 * Tapping the pin reveals the popup, tapping elsewhere hides it, and tapping the popup offers to
 * call the branch telephone.
 */
package com.drateto.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.drateto.object.SystemMessage;
import com.drateto.securities.object.ACCInfo;
import com.obreza.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowBranchMap extends MapActivity {

	private MapView mMapView;
	private MapController mMapController;
	private MyLocationOverlay mMyLocationOverlay;
	private MapItemizedOverlay mMapItemizedOverlay;
	private LinearLayout mMapViewPop;
	private TextView mMapViewPopTextOne;
	private TextView mMapViewPopTextTwo;
	private TextView mMapViewPopTextThree;
	
	private SystemMessage systemMessage;
	
	/**
	 * Message 1 is posted by onCreate with a 2000 ms delay and does all the branch work. Message 0
	 * only makes the map visible.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				case 0:
					mMapView.setVisibility(View.VISIBLE);
					break;
				case 1:
					// Without a Branch extra nothing happens, and the map stays at its default
					// position with no pin.
					Branch branch = (Branch) ShowBranchMap.this.getIntent().getSerializableExtra(Branch.class.getName());
					if (branch != null)
					{
						try {
							// A coordinate that does not parse throws before the overlay is
							// touched, and the empty catch then leaves the map without a pin and
							// the popup hidden.
							double latitude = Double.parseDouble(branch.mLatitude);
							double longitude = Double.parseDouble(branch.mLongitude);
							
							// GeoPoint takes integer microdegrees, so 25.033 becomes 25033000; the
							// int cast truncates toward zero.
							GeoPoint geoPoint = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
							OverlayItem item = new OverlayItem(geoPoint, "", "");
							
							// Clearing first keeps exactly one pin in the overlay even if message
							// 1 is handled more than once.
							mMapItemizedOverlay.clearOverlay();
							mMapItemizedOverlay.addOverlay(item);
							
							mMapController.animateTo(geoPoint);
							
							// The popup stays hidden until the pin is tapped. Moving the point in
							// its existing layout params makes it follow the pin as the map pans.
							mMapViewPop.setVisibility(View.INVISIBLE);
							((MapView.LayoutParams)mMapViewPop.getLayoutParams()).point = geoPoint;
							mMapViewPopTextOne.setText(branch.mName);
							mMapViewPopTextTwo.setText(branch.mAddress);
							mMapViewPopTextThree.setText(branch.mTelephone);
							mMapViewPop.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    // The dialog text comes from ACCInfo message keys. OK fires
                                    // ACTION_CALL, which dials the number directly instead of
                                    // opening the dialer.
                                    new AlertDialog.Builder(ShowBranchMap.this).setTitle(ACCInfo.getInstance().getMessage("MSG_NOTIFICATION"))
                                    .setMessage(ACCInfo.getInstance().getMessage("IS_CALL_BRANCH_TEL")+"\n"+branch.mTelephone).setPositiveButton(ACCInfo.getInstance().getMessage("OK"), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent i = new Intent();
                                            i.setAction("android.intent.action.CALL");
                                            i.setData(Uri.parse("tel:"+branch.mTelephone));
                                            startActivity(i);
                                        }
                                   }).setNegativeButton(ACCInfo.getInstance().getMessage("CANCEL"), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Both the Cancel button and the back key only dismiss
                                            // the dialog, and nothing is dialed.
                                            dialog.dismiss();
                                        }
                                   }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                   }).show();
                                }
                            });
						} catch (Exception e) {
						}
					}
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bk_zero_mapview);
		systemMessage = SystemMessage.getInstance();
		
		mMapView = (MapView) findViewById(R.id.bk_view_mapview);
		mMapView.setSatellite(false);
		mMapView.setStreetView(false);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setClickable(true);
		mMapView.setEnabled(true);
		
		mMapController = mMapView.getController();
		mMapController.setZoom(17);
		
		// Location updates start here, stop in onPause and start again in onResume.
		mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMyLocationOverlay.enableMyLocation();
		mMapView.getOverlays().add(mMyLocationOverlay);
		
		// The offset is the negative pin height, so the popup sits above the marker. With a 48 px
		// pin the popup's bottom edge is drawn 48 px above the point, at the pin's top.
		Drawable drawable = getResources().getDrawable(R.drawable.bk_zero_mapview_ic_pin);
		int height = drawable.getIntrinsicHeight() * -1;
		mMapItemizedOverlay = new MapItemizedOverlay(drawable);
		mMapView.getOverlays().add(mMapItemizedOverlay);
		
		mMapViewPop = new LinearLayout(this);
		mMapViewPop.setOrientation(LinearLayout.VERTICAL);
		mMapViewPop.setVisibility(View.INVISIBLE);
		mMapViewPop.setBackgroundResource(R.drawable.bk_zero_mapview_popup);
		// An alpha of 200 out of 255 lets the map show faintly through the popup background.
		mMapViewPop.getBackground().setAlpha(200);
		
		mMapViewPopTextOne = new TextView(this);
		mMapViewPopTextOne.setText("");
		mMapViewPopTextOne.setTextColor(Color.BLACK);
		mMapViewPopTextOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		
		mMapViewPopTextTwo = new TextView(this);
		mMapViewPopTextTwo.setText("");
		mMapViewPopTextTwo.setTextColor(Color.BLACK);
		mMapViewPopTextTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		
		mMapViewPopTextThree = new TextView(this);
		mMapViewPopTextThree.setText("");
		mMapViewPopTextThree.setTextColor(Color.BLACK);
		mMapViewPopTextThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		
		mMapViewPop.addView(mMapViewPopTextOne);
		mMapViewPop.addView(mMapViewPopTextTwo);
		mMapViewPop.addView(mMapViewPopTextThree);
		
		// (0,0) is only a placeholder; the handler replaces it with the branch point.
		GeoPoint point = new GeoPoint(0, 0);
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, 0, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mMapView.addView(mMapViewPop, params);
		
		// The delay gives the map time to lay out before the handler animates to the branch.
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mMyLocationOverlay.disableMyLocation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mMyLocationOverlay.enableMyLocation();
	}
	
	/**
	 * Returning true without calling super keeps the search key from opening the search UI.
	 */
	@Override
	public boolean onSearchRequested()
	{
		return true;
	}
	
	/**
	 * MapActivity requires this report of whether route information is shown; this screen reports
	 * true.
	 */
	@Override
	protected boolean isRouteDisplayed()
	{
		return true;
	}
	
	/**
	 * Holds the pins in mOverlays. Every change must be followed by populate so ItemizedOverlay
	 * re-reads size and createItem.
	 */
	private class MapItemizedOverlay extends ItemizedOverlay<OverlayItem>
	{
		ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		
		MapItemizedOverlay(Drawable defaultMarker)
		{
			// boundCenterBottom sets the marker bounds so its bottom-centre tip lands on the
			// point.
			super(boundCenterBottom(defaultMarker));
			// Calling populate while the list is still empty lets the overlay draw before any pin
			// is added.
			populate();
		}
		
		void addOverlay(OverlayItem overlay)
		{
			mOverlays.add(overlay);
			populate();
		}
		
		void clearOverlay()
		{
			mOverlays.clear();
			populate();
		}
		
		@Override
		public int size()
		{
			return mOverlays.size();
		}
		
		@Override
		protected OverlayItem createItem(int i)
		{
			return mOverlays.get(i);
		}
		
		@Override
		public boolean onTap(GeoPoint p, MapView mapView)
		{
			// Every tap first hides the popup. super then calls onTap(int) only when a pin was
			// hit, which shows the popup again, so a pin tap leaves it visible and any other tap
			// leaves it hidden.
			mMapViewPop.setVisibility(View.INVISIBLE);
			return (super.onTap(p, mapView));
		}
		
		@Override
		protected boolean onTap(int i)
		{
			super.onTap(i);
			mMapViewPop.setVisibility(View.VISIBLE);
			mMapController.animateTo(mOverlays.get(i).getPoint());
			// Returning true consumes the pin tap so no other overlay handles it.
			return (true);
		}
	}
	
	/*
	 * use this to store data as a intent extra 1. branch number 2. branch name 3. branch address 4. branch latitude 5. branch longitude 6. branch phone number
	 */
	public static class Branch implements Serializable
	{
		/**
		 * Coordinates are kept as decimal-degree text and parsed only when shown. The fields have
		 * no accessors, so code in this package reads and writes them directly.
		 */
		String mNumber;
		String mName;
		String mAddress;
		String mLatitude;
		String mLongitude;
		String mTelephone;
	}
}
