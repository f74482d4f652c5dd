/*
 * Shows a set of image files as a swipeable, zoomable gallery, opening on a chosen page. The file
 * paths arrive in the "spoilers" string array extra and the starting page in the "item" int extra.
 * Each resume rebuilds the pager. The paths go into a static field that the static adapter reads
 * to build one photo view per page.
 */
package ru.rensazo.shukach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ru.rensazo.shukach.controls.HackyViewPager;

import uk.co.senab.photoview.PhotoView;

public class SpoilerActivity extends Activity {    
    /**
     * Static so the static nested adapter can read it. It is reassigned from the intent on every
     * resume, before the adapter is attached.
     */
    private static String[] spoilers;
    private ViewPager mViewPager;
    Intent intent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
    }
    
    @Override
    protected void onResume() {
        // Extras are read here rather than in onCreate, so the pager and adapter are rebuilt each
        // time the activity returns to the foreground.
        intent = getIntent();
        spoilers = intent.getStringArrayExtra("spoilers");
        // Defaults to page 0 when the caller gives no "item" extra.
        int item = intent.getIntExtra("item", 0);
        
        // The pager becomes the whole content view. Setting it again on a later resume replaces
        // the previous one.
        mViewPager = new HackyViewPager(this);
        setContentView(mViewPager);
        mViewPager.setAdapter(new SamplePagerAdapter());
        // The adapter must be set first so the pager knows the page count when the current item is
        // chosen.
        mViewPager.setCurrentItem(item);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    // One zoomable PhotoView per spoiler image file
   static class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per path. This relies on the static array having been filled in onResume
            // before the pager asks for the count.
            return spoilers.length;
        }
 
        @Override
       public View instantiateItem(ViewGroup container, int position) {
           PhotoView photoView = new PhotoView(container.getContext());
           // Decodes the full file at its stored size on each page creation. The pager may create
           // and destroy pages repeatedly while swiping.
           Bitmap bmp = BitmapFactory.decodeFile(spoilers[position]);
           Log.d("BMP","bmp: "+bmp +" path: "+spoilers[position]);
           photoView.setImageBitmap(bmp);
           
           Log.d("PHOTOVIEW", "photoView: "+photoView);
 
           // Now just add PhotoView to ViewPager and return it
           container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
 
           return photoView;
       }
 
 
       @Override
       public void destroyItem(ViewGroup container, int position, Object object) {
           // The object returned by instantiateItem is the view itself, so it can be cast back and
           // removed directly.
           container.removeView((View) object);
       }
 
       @Override
       public boolean isViewFromObject(View view, Object object) {
           // Pages and their keys are the same PhotoView, so identity comparison is enough.
           return view == object;
       }
   }
}
