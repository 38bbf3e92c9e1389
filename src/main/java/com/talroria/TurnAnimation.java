/*
 * Runs a two-stage turn of a card with animators loaded from resources. flip turns pic1; when it
 * ends, pic2 becomes visible and reflip turns the flipper's current view. reverse plays the same
 * pair backwards, refliprev on the current view and then fliprev on pic1. The text view is hidden
 * while a stage runs and is shown again only after reflip ends. The last stage in each direction
 * clears the turning flag of the four flip classes.
 */
package com.talroria;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

@SuppressLint("NewApi")
public class TurnAnimation
{
	//declaration of necessary variables
	public View pic1;
	public View pic2;
	public View text;
	public ViewFlipper vF;
	public Animation animationFadeIn;
	public Animation animationFadeOut;
	public boolean first = true;
	
	
	public TurnAnimation(View view, View view2, View view3, ViewFlipper vf) 
	{		
		pic1 = view;
		pic2 = view2;
		text = view3; //informationtext
		vF = vf; //Viewflipper
	}
	
	public void flip(final Context context)
	{			
		ObjectAnimator anim = (ObjectAnimator)AnimatorInflater.loadAnimator(context,R.animator.flip);
		anim.setTarget(pic1);
		// 400 ms replaces whatever duration the animator resource sets; the other stages use the
		// same value.
		anim.setDuration(400);	
		anim.end();
		anim.start();
		anim.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				// The second half targets whatever view the flipper shows at that moment, not pic2
				// directly.
				pic2.setVisibility(View.VISIBLE);
				reflip(context, vF.getCurrentView());
			}
			@Override
			public void onAnimationRepeat(Animator animation) 
			{
				
			}
			@Override
			public void onAnimationStart(Animator animation) 
			{
				text.setVisibility(View.GONE);
				
			}
		});		
	}
	
	public void reflip(final Context context, View view)
	{		
		ObjectAnimator anim = (ObjectAnimator)AnimatorInflater.loadAnimator(context,R.animator.reflip);
		anim.setTarget(view);
		anim.setDuration(400);
		anim.end();
		anim.start();
		anim.addListener(new Animator.AnimatorListener() 
		{			
			@Override
			public void onAnimationStart(Animator animation) 
			{
				text.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) 
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				text.setVisibility(View.VISIBLE);
				// Color 0 makes the text background fully transparent.
				text.setBackgroundColor(0);
				text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				// The flags are cleared here rather than in flip, so a turn counts as done only
				// after both halves have run.
				PSUFlip.setTurning(false);
				AdapterFlip.setTurning(false);
				PowerbankFlip.setTurning(false);
				UPSFlip.setTurning(false);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) 
			{
			}			
		});
	}
	
	public void reverse(final Context context)
	{						
		ObjectAnimator animrev = (ObjectAnimator)AnimatorInflater.loadAnimator(context,R.animator.refliprev);
		animrev.setTarget(vF.getCurrentView());
		// text is hidden at once, before the return animator starts.
		text.setVisibility(View.GONE);
		animrev.setDuration(400);	
		animrev.end();
		animrev.start();
		animrev.addListener(new Animator.AnimatorListener() 
		{		
			@Override
			public void onAnimationStart(Animator animation) 
			{
				text.setVisibility(View.GONE);			
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) 
			{
			}
			
			@Override
			public void onAnimationEnd(Animator animation) 
			{			
				// pic2 is hidden before pic1 turns back, so reverseflip shows only the front view.
				pic2.setVisibility(View.GONE);
				text.setVisibility(View.GONE);
				reverseflip(context, pic1);		
			}
			
			@Override
			public void onAnimationCancel(Animator animation) 
			{
			}			
		});			
	}	
	
	public void reverseflip(final Context context, View view)
	{		
		ObjectAnimator anim = (ObjectAnimator)AnimatorInflater.loadAnimator(context,R.animator.fliprev);
		anim.setTarget(view);
		anim.setDuration(400);
		anim.end();
		anim.start();
		anim.addListener(new Animator.AnimatorListener() 
		{			
			@Override
			public void onAnimationStart(Animator animation) 
			{
				text.setVisibility(View.GONE);
			}			
			@Override
			public void onAnimationRepeat(Animator animation) 
			{ 
			}			
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				// After the return turn the text stays hidden, and the same four flags are cleared
				// to end the turn.
				text.setVisibility(View.GONE);
				PSUFlip.setTurning(false);
				AdapterFlip.setTurning(false);
				PowerbankFlip.setTurning(false);
				UPSFlip.setTurning(false);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) 
			{
			}
		});
	}	
	
	/**
	 * Uses the reflip animator with a 1 ms duration, so the view reaches that animator's end
	 * values almost at once, without a visible turn.
	 */
	public void spiegeln(Context context, View view)
	{
		ObjectAnimator anim = (ObjectAnimator)AnimatorInflater.loadAnimator(context,R.animator.reflip);
		anim.setTarget(view);
		anim.setDuration(1);	
		anim.end();
		anim.start();
	}
}
