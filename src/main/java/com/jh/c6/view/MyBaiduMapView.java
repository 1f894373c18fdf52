/*
 * Plots spot records as markers on a map, and in track mode shows a bubble with a marker's title
 * when it is tapped. Each call to setSpotData clears the map's overlays and builds a new
 * MyOverlay, then creates one item per spot that passes the longitude check. Each item gets the
 * shared myDeal callback, and finish puts the item into the current overlay and refreshes the map.
 * setSpotType should come before setSpotData, because item creation reads the mode. The popup view
 * and PopupOverlay are created on the first tap and reused afterwards.
 */
package com.jh.c6.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jh.c6.activity.R;
import com.jh.c6.entity.BaiduMapSpotInfo;
import com.jh.c6.service.DownloadService;
import com.jh.c6.util.Configure;

import java.util.List;

public class MyBaiduMapView extends MapView {
	
	/**
	 * The mode decides the third item argument in setSpotData and whether taps show or hide a
	 * popup.
	 */
	public static enum SpotType{
		track,location
	}

	private Context mContext ;
	private MyBaiduMapView mMapView ;
	private MapController mMapController = null;
	private PopupOverlay   popOverlay = null ;
	private TextView popupText = null ;
	private LayoutInflater inflater ;
    private View viewCache = null;
    private MyOverlay mOverlay = null;
    private SpotType spotType = SpotType.track ;
    /**
     * An item already in the overlay is removed before being added, so it is held once and its new
     * state is drawn; without an overlay only a refresh happens.
     */
    private MyOverlayItem.DownLoadDeal myDeal = new MyOverlayItem.DownLoadDeal() {
		
		@Override
		public void finish(MyOverlayItem item) {
			if(mOverlay != null && mOverlay.getAllItem() != null && mOverlay.getAllItem().contains(item))
			mOverlay.removeItem(item);
			
			if(mOverlay != null){
				mOverlay.addItem(item);
			}

			mMapView.refresh();
		}
	};
	public MyBaiduMapView(Context context) {
		super(context);
		intiView(context);
	}

	public MyBaiduMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intiView(context);
	}
	
	public MyBaiduMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		intiView(context);
	}
	
	/**
	 * Shared by all three constructors, so spotType still has its default here.
	 */
	private void intiView(Context context){

		mContext = context ;
		inflater = LayoutInflater.from(context) ;
		
		mMapView = this;
		mMapController = mMapView.getController();
		if(spotType.equals(SpotType.track)){
			mMapView.getController().setZoom(12);			
		}else{
			mMapView.getController().setZoom(12);
		}
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);

	}
	
    public void setSpotData(List<BaiduMapSpotInfo> spotInfos) {
         
		// Drops every overlay the map holds, so each call replaces earlier spots rather than
		// adding to them.
		if(mMapView.getOverlays() != null)
			mMapView.getOverlays().clear();
		mMapView.refresh() ;
		
        // 准备要添加的Overlay
        mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.trackmapicon), mMapView);
        mMapView.getOverlays().add(mOverlay);
			// A null list is logged as 0.
			Configure.PrintLn("spotInfos.size():"+(spotInfos == null ? 0 : spotInfos.size())+"");
		if (spotInfos != null && spotInfos.size()>0) {
			for(int i=0;i<spotInfos.size();i++){
				
					// Spots with longitude 0.01 or less, including zero or negative values, get no
					// item.
					if(spotInfos.get(i).getLongitude() > 0.01){
						// Scales degrees to integer millionths, e.g. latitude 39.915 becomes
						// 39915000.
						GeoPoint p1 = new GeoPoint((int) (spotInfos.get(i).getLatitude() * 1E6), (int) (spotInfos.get(i).getLongitude() * 1E6));
						// In track mode the third argument stays null.
						String describtionString = null;
						if(spotType == SpotType.location)
							describtionString = spotInfos.get(i).getDescription();
						// This loop does not add the item to mOverlay; the only addItem in this
						// class is in myDeal.finish.
						MyOverlayItem item = new MyOverlayItem(mContext, p1,
								spotInfos.get(i).getDescription(),
								spotInfos.get(i).getDescription(),
								describtionString);
						
					    item.setDefaultResId(spotInfos.get(i).getDefaultId());
					    item.setDownLoadDeal(myDeal);
					    
					    // A null or empty photo gives a null URL; otherwise the path comes from
					    // DownloadService.
					    if(TextUtils.isEmpty(spotInfos.get(i).getHeadPhoto())){
					    	item.setUrl(null);
					    }else{
					    	item.setUrl(DownloadService.getDownLoadPath(spotInfos.get(i).getHeadPhoto()));
					    }

					    // Centering happens only for index 0 inside the longitude check, so if the
					    // first spot is skipped the map is not recentred.
					    if(i == 0 && mMapController != null)
					    mMapController.setCenter(p1);
					}
				
			}
		}
    }
    
     /**
      * Renders a view that is never attached to a window: it drops the stale cache, measures with
      * no size limits, lays the view out at its natural size and reads the drawing cache.
      */
     private Bitmap getBitmapFromView(View view) {   
         view.destroyDrawingCache(); 
         view.measure(MeasureSpec.makeMeasureSpec(0,   
                 MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,   
                 MeasureSpec.UNSPECIFIED)); 
         view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()); 
         view.setDrawingCacheEnabled(true);   
         Bitmap bitmap   = view.getDrawingCache(true);  
         return bitmap;   
     }
     
    /**
     * 重写ItemizedOverlay
     */
    public class MyOverlay extends ItemizedOverlay<OverlayItem> {
 

        public MyOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }

        /**
         * Returns true in both modes, so the tap is consumed even when no popup is shown.
         */
        @Override
        public boolean onTap(int index) {
        	
        	if(spotType == SpotType.track){
	            //显示气泡时用缓存
	    	    if(viewCache == null){
	    	    	// Inflated only on the first tap; later taps reuse the view and only change
	    	    	// its text.
	    	    	viewCache = inflater.inflate(R.layout.tarckmappoplayout, null);	    	    	
	    	    	viewCache.setBackgroundResource(R.drawable.trackmappopbackground);
	    	    	popupText = (TextView) viewCache.findViewById(R.id.trackmap_pop_info);
	    	    }
	    	    OverlayItem item = mOverlay.getItem(index);
	    	    popupText.setText(item.getTitle());
	    	    
	    	    if(popOverlay == null){
	    	    	 popOverlay = new PopupOverlay(mMapView, popListener);
	    	    }	    	    
	    	    popOverlay.showPopup(getBitmapFromView(viewCache), item.getPoint(), 62);
        	}

        	return true;
        }
 
        /**
         * A tap elsewhere on the map hides any popup in track mode and returns false, leaving the
         * tap unconsumed.
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
        	if(spotType == SpotType.track ){
	    	    if(popOverlay != null)
	    	    popOverlay.hidePop();	            
        	}
            return false;
        }
    }
    
    /**
     * Clicks on the popup itself are ignored.
     */
    PopupClickListener popListener = new PopupClickListener() {
        @Override
        public void onClickedPopup(int index) {}
    };

    /**
     * Taps read the new mode at once, but existing items keep the arguments they were built with
     * until setSpotData runs again.
     */
    public void setSpotType(SpotType spotType){
    	this.spotType = spotType ;
    }
    
    public void clear(){
    	if(popOverlay != null){
    	}
    }
}
