/*
 * Lays out tabs as children and draws a bar in the selected color along the bottom edge under the
 * selected tab, sliding it between tabs. Each child gets a click listener, set in addView and
 * again after inflation, that passes its current index to setSelectPosition. That method marks the
 * new child selected, informs the listener and starts an animator. Each animator update stores the
 * fraction in indicatorOffset and invalidates, so dispatchDraw redraws the bar between the
 * lastPosition and selectPosition slots.
 */
package com.quavanor.wshare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;
import com.quavanor.wshare.Styleable;

public class TabLinearLayout extends DivideLinearLayout{
	
	private OnSelectListener onSelectListener;
	
	private final Paint paint;

	private int selectColor;
	
	private float selectHeight;
	
	private ValueAnimator animator;
	private float indicatorOffset;
	
	public TabLinearLayout(Context context){
		this(context, null);
	}
	
	public TabLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		
		setWillNotDraw(false);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TabLinearLayout);
		// Attribute 0 gives the bar color, dark gray by default, and attribute 1 gives its
		// thickness, 0 by default, which leaves the bar with no height.
		setSelectColor(a.getColor(0, Color.DKGRAY));
		setSelectHeight(a.getDimension(1, 0));
		a.recycle();
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		// These listeners replace the ones set by addView during inflation. Each looks up its
		// child's position when tapped, so tabs added or inserted later keep them right.
		final int childCount = getChildCount();
		for(int i =0; i< childCount; i++){
			getChildAt(i).setOnClickListener(view -> onTabClick(indexOfChild(view), view));
		}
		
		// selectPosition starts at -1, so selecting 0 here is never skipped as a repeat, and the
		// first tab starts selected.
		if(childCount > 0){
			setSelectPosition(0);
		}
	}
	
	final void onTabClick(int position, View view){
		setSelectPosition(position);
	}

	public void setOnSelectListener(OnSelectListener listener){
		this.onSelectListener = listener;
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params){
		super.addView(child, params);
		child.setOnClickListener(view -> onTabTap(indexOfChild(view), view));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params){
		// index is -1 for an appended child, so the position is looked up when the tab is tapped.
		super.addView(child, index, params);
		child.setOnClickListener(view -> onTabSelect(indexOfChild(view), view));
	}

	final void onTabTap(int position, View view){
		setSelectPosition(position);
	}
	
	/**
	 * -1 means nothing is selected; lastPosition is the slot the bar animates away from.
	 */
	int selectPosition = -1;
	int lastPosition;
	
	final void onTabSelect(int position, View view){
		setSelectPosition(position);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas){
		super.dispatchDraw(canvas);
		
		final int childCount = getChildCount();
		if(childCount == 0) return;
		
		final int width = getWidth();
		final int height = getHeight();
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		
		float thickness = selectHeight;
		
		// Integer division: a 301-pixel inner width over 3 tabs gives 100-pixel slots, with the
		// spare pixel left uncovered on the right.
		int itemWheight = (width - paddingLeft  - paddingRight) / childCount;
		int lw = lastPosition * itemWheight;
		int cw = selectPosition * itemWheight;
		// The indicator slides from the last tab towards the selected one as the animation progresses
		float offset = (cw - lw) * indicatorOffset;
		
		paint.setColor(selectColor);
		paint.setStrokeWidth(selectHeight);
		// Example: with 100-pixel slots, lastPosition 0, selectPosition 2 and fraction 0.5, the
		// offset is 100, so the bar spans 100 to 200 plus the left padding.
		canvas.drawRect(
				lw + paddingLeft + offset,
				height - thickness,
				lw + itemWheight + paddingLeft + offset,
				height,
				paint);
	}

	public void setSelectPosition(int position){
		// A negative position clears the selection; setting lastPosition to -1 makes the next
		// selection skip the deselect step below.
		if(position < 0){
			selectPosition = - 1;
			View last = getChildAt(lastPosition);
			if(last != null)
				last.setSelected(false);
			lastPosition = selectPosition;
			return;
		}
		// Reselecting the current tab neither restarts the animation nor notifies the listener.
		if(position == selectPosition)
			return;
		
		// Cancelling first keeps the old animator from writing its fraction into indicatorOffset
		// alongside the new one.
		if(null != animator){
			animator.cancel();
		}
		
		selectPosition = position;

		animator = ValueAnimator.ofFloat(1f);
		animator.addUpdateListener(this::onAnimationUpdate);
		animator.addListener(new TabAnimatorListener(this));
		animator.start();
		
		if(-1 != lastPosition){
			getChildAt(lastPosition).setSelected(false);
		}
		getChildAt(selectPosition).setSelected(true);
		
		// The listener receives the new position followed by the previous one.
		if(null != onSelectListener)
			onSelectListener.onSelectTab(selectPosition, lastPosition);
	}
	
   private void onAnimationUpdate(ValueAnimator animator){
	   // The fraction runs from 0 to 1, and dispatchDraw scales the distance between the two slots
	   // by it.
	   indicatorOffset = animator.getAnimatedFraction();
       invalidate();
   }
   
   public int getSelectPosition(){
	   return selectPosition;
   }
	
   public void setSelectColor(int color){
	   this.selectColor = color;
	   invalidate();
   }
   
   public void setSelectHeight(float height){
	   this.selectHeight = height;
	   invalidate();
   }
}
