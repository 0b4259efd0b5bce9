/*
 * Drives the rows of a left-hand slide-out menu. It looks up eight row layouts inside a supplied
 * menu view, marks the row for the current screen by giving it the pressed background and
 * disabling it, and wires a click handler to every row. Callers construct it with an Activity
 * context and the inflated menu view, then call initLeftView with the number of the current row.
 * Seven of the handlers repeat the highlight step for the tapped row, open the matching activity
 * with a left-push animation and finish the current activity, so the new screen replaces the old
 * one. The barcode row only opens the scanner on top.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.elnenix.zj315.view.MenuHorizontalScrollView;

/**
 * Holds nothing but the context and the menu view until initLeftView fills the row fields; before
 * that call every row field is null.
 */
public class MyLeftView {
	/**
	 * Used to build each Intent and, through a cast to Activity, to apply the transition and
	 * finish. A context that is not an Activity makes the finishing click handlers throw
	 * ClassCastException.
	 */
	private Context context;
	/**
	 * Root of the menu layout; every row lookup in initLeftView searches inside it, so it must
	 * contain all eight row ids.
	 */
	private View view;
	/**
	 * Row containers. The count passed to initLeftView selects news through vote with 1 to 5, and
	 * weibo and setting with 7 and 8; no value selects barcode.
	 */
	private RelativeLayout layout_news;
	private RelativeLayout layout_complaint;
	private RelativeLayout layout_question;
	private RelativeLayout layout_brand;
	private RelativeLayout layout_vote;
	private RelativeLayout layout_barcode;
	private RelativeLayout layout_weibo;
	private RelativeLayout layout_setting;
	/**
	 * Only stores the context and menu view and does no lookup, so no row responds to taps until
	 * initLeftView has been called.
	 */
	public MyLeftView(Context context,View convertview,MenuHorizontalScrollView me){
		this.context = context;
		this.view = convertview;
	}
	/**
	 * Looks up the rows, applies the highlight for count, then installs new click listeners,
	 * replacing any from an earlier call. Values other than 1 to 5, 7 and 8, such as 0 or 6, match
	 * no branch. Backgrounds and enabled states then stay as the layout or an earlier call left
	 * them, but the listeners are still attached.
	 */
	public void initLeftView(int count){
		// findViewById returns null for an id missing from view, and the first call made on that
		// row below would then throw NullPointerException.
		layout_news = (RelativeLayout)view.findViewById(R.id.left_menu_layout_news);
		layout_complaint = (RelativeLayout)view.findViewById(R.id.left_menu_layout_complaint);
		layout_question = (RelativeLayout)view.findViewById(R.id.left_menu_layout_question);
		layout_brand = (RelativeLayout)view.findViewById(R.id.left_menu_layout_brand);
		layout_vote = (RelativeLayout)view.findViewById(R.id.left_menu_layout_vote);
		layout_barcode = (RelativeLayout)view.findViewById(R.id.left_menu_layout_barcode);
		layout_weibo = (RelativeLayout)view.findViewById(R.id.left_menu_layout_weibo);
		layout_setting = (RelativeLayout)view.findViewById(R.id.left_menu_layout_setting);
		
		// Each branch gives exactly one row menu_left_item_press and the other seven
		// menu_left_item. For example, count 3 marks question pressed and disabled while news,
		// complaint, brand, vote, weibo and setting are enabled.
		if(count == 1){
			layout_news.setBackgroundResource(R.drawable.menu_left_item_press);
			layout_complaint.setBackgroundResource(R.drawable.menu_left_item);
			layout_question.setBackgroundResource(R.drawable.menu_left_item);
			layout_brand.setBackgroundResource(R.drawable.menu_left_item);
			layout_vote.setBackgroundResource(R.drawable.menu_left_item);
			// Barcode only ever receives the normal background, and no branch changes its enabled
			// state, so it stays tappable whichever screen is current.
			layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
			layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
			layout_setting.setBackgroundResource(R.drawable.menu_left_item);
		    
			// A disabled View does not deliver onClick, which keeps the current screen's row from
			// relaunching its own activity; the listeners installed below rely on this.
			layout_news.setEnabled(false);
			layout_complaint.setEnabled(true);
			layout_question.setEnabled(true);
			layout_brand.setEnabled(true);
			layout_vote.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);
		}
		else if(count == 2){
			// Same layout of steps as count 1, with complaint as the pressed and disabled row.
			layout_news.setBackgroundResource(R.drawable.menu_left_item);
			layout_complaint.setBackgroundResource(R.drawable.menu_left_item_press);
			layout_question.setBackgroundResource(R.drawable.menu_left_item);
			layout_brand.setBackgroundResource(R.drawable.menu_left_item);
			layout_vote.setBackgroundResource(R.drawable.menu_left_item);
			layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
			layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
			layout_setting.setBackgroundResource(R.drawable.menu_left_item);
		    
			layout_news.setEnabled(true);
			layout_complaint.setEnabled(false);
			layout_question.setEnabled(true);
			layout_brand.setEnabled(true);
			layout_vote.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);
		}
		else if(count == 3){
			layout_news.setBackgroundResource(R.drawable.menu_left_item);
			layout_complaint.setBackgroundResource(R.drawable.menu_left_item);
			layout_question.setBackgroundResource(R.drawable.menu_left_item_press);
			layout_brand.setBackgroundResource(R.drawable.menu_left_item);
			layout_vote.setBackgroundResource(R.drawable.menu_left_item);
			layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
			layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
			layout_setting.setBackgroundResource(R.drawable.menu_left_item);
		    
			layout_news.setEnabled(true);
			layout_complaint.setEnabled(true);
			layout_question.setEnabled(false);
			layout_brand.setEnabled(true);
			layout_vote.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);
		}
		else if(count == 4){
			layout_news.setBackgroundResource(R.drawable.menu_left_item);
			layout_complaint.setBackgroundResource(R.drawable.menu_left_item);
			layout_question.setBackgroundResource(R.drawable.menu_left_item);
			layout_brand.setBackgroundResource(R.drawable.menu_left_item_press);
			layout_vote.setBackgroundResource(R.drawable.menu_left_item);
			layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
			layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
			layout_setting.setBackgroundResource(R.drawable.menu_left_item);
		    
			layout_news.setEnabled(true);
			layout_complaint.setEnabled(true);
			layout_question.setEnabled(true);
			layout_brand.setEnabled(false);
			layout_vote.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);
		}
		else if(count == 5){
			layout_news.setBackgroundResource(R.drawable.menu_left_item);
			layout_complaint.setBackgroundResource(R.drawable.menu_left_item);
			layout_question.setBackgroundResource(R.drawable.menu_left_item);
			layout_brand.setBackgroundResource(R.drawable.menu_left_item);
			layout_vote.setBackgroundResource(R.drawable.menu_left_item_press);
			layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
			layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
			layout_setting.setBackgroundResource(R.drawable.menu_left_item);
		    
			layout_news.setEnabled(true);
			layout_complaint.setEnabled(true);
			layout_question.setEnabled(true);
			layout_brand.setEnabled(true);
			layout_vote.setEnabled(false);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(true);
		}
		else if(count == 7){
			layout_news.setBackgroundResource(R.drawable.menu_left_item);
			layout_complaint.setBackgroundResource(R.drawable.menu_left_item);
			layout_question.setBackgroundResource(R.drawable.menu_left_item);
			layout_brand.setBackgroundResource(R.drawable.menu_left_item);
			layout_vote.setBackgroundResource(R.drawable.menu_left_item);
			layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
			layout_weibo.setBackgroundResource(R.drawable.menu_left_item_press);
			layout_setting.setBackgroundResource(R.drawable.menu_left_item);
		    
			layout_news.setEnabled(true);
			layout_complaint.setEnabled(true);
			layout_question.setEnabled(true);
			layout_brand.setEnabled(true);
			layout_vote.setEnabled(true);
			layout_weibo.setEnabled(false);
			layout_setting.setEnabled(true);
		}
		else if(count == 8){
			layout_news.setBackgroundResource(R.drawable.menu_left_item);
			layout_complaint.setBackgroundResource(R.drawable.menu_left_item);
			layout_question.setBackgroundResource(R.drawable.menu_left_item);
			layout_brand.setBackgroundResource(R.drawable.menu_left_item);
			layout_vote.setBackgroundResource(R.drawable.menu_left_item);
			layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
			layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
			layout_setting.setBackgroundResource(R.drawable.menu_left_item_press);
		    
			layout_news.setEnabled(true);
			layout_complaint.setEnabled(true);
			layout_question.setEnabled(true);
			layout_brand.setEnabled(true);
			layout_vote.setEnabled(true);
			layout_weibo.setEnabled(true);
			layout_setting.setEnabled(false);
		}
		
		//点击监听	
		layout_news.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Puts the menu into the same state as the count 1 branch, with news pressed and
				// disabled and every other row except barcode enabled, before leaving this screen.
				layout_news.setEnabled(false);
				layout_complaint.setEnabled(true);
				layout_question.setEnabled(true);
				layout_brand.setEnabled(true);
				layout_vote.setEnabled(true);
				layout_weibo.setEnabled(true);
				layout_setting.setEnabled(true);
				
				layout_news.setBackgroundResource(R.drawable.menu_left_item_press);
				layout_complaint.setBackgroundResource(R.drawable.menu_left_item);				
				layout_question.setBackgroundResource(R.drawable.menu_left_item);
				layout_brand.setBackgroundResource(R.drawable.menu_left_item);
				layout_vote.setBackgroundResource(R.drawable.menu_left_item);
				layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
				layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
				layout_setting.setBackgroundResource(R.drawable.menu_left_item);
				
				// startActivity comes first. overridePendingTransition is meant to be called
				// immediately after startActivity or finish to take effect. finish then ends this
				// activity, so Back from the new screen does not come back here.
				Intent intent = new Intent(context,NewsActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//结束时的动画
				((Activity) context).finish();
			}
		});
		
		layout_complaint.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Reproduces the count 2 state before opening ComplaintMainActivity, with the same
				// start, transition and finish sequence as the news handler.
				layout_news.setEnabled(true);
				layout_complaint.setEnabled(false);
				layout_question.setEnabled(true);
				layout_brand.setEnabled(true);
				layout_vote.setEnabled(true);				
				layout_weibo.setEnabled(true);
				layout_setting.setEnabled(true);
				
				layout_news.setBackgroundResource(R.drawable.menu_left_item);
				layout_complaint.setBackgroundResource(R.drawable.menu_left_item_press);				
				layout_question.setBackgroundResource(R.drawable.menu_left_item);
				layout_brand.setBackgroundResource(R.drawable.menu_left_item);
				layout_vote.setBackgroundResource(R.drawable.menu_left_item);			
				layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
				layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
				layout_setting.setBackgroundResource(R.drawable.menu_left_item);
				
				Intent intent = new Intent(context,ComplaintMainActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//结束时的动画
				((Activity) context).finish();
			}
		});
		
		layout_question.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Reproduces the count 3 state before opening QuestionActivity.
				layout_news.setEnabled(true);
				layout_complaint.setEnabled(true);
				layout_question.setEnabled(false);
				layout_brand.setEnabled(true);
				layout_vote.setEnabled(true);
				layout_weibo.setEnabled(true);
				layout_setting.setEnabled(true);
				
				layout_news.setBackgroundResource(R.drawable.menu_left_item);
				layout_complaint.setBackgroundResource(R.drawable.menu_left_item);				
				layout_question.setBackgroundResource(R.drawable.menu_left_item_press);
				layout_brand.setBackgroundResource(R.drawable.menu_left_item);
				layout_vote.setBackgroundResource(R.drawable.menu_left_item);
				layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
				layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
				layout_setting.setBackgroundResource(R.drawable.menu_left_item);
				
				Intent intent = new Intent(context,QuestionActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//结束时的动画
				((Activity) context).finish();
			}
		});
		
		layout_brand.setOnClickListener(new OnClickListener(){	
			@Override
			public void onClick(View v){
				// Reproduces the count 4 state before opening BrandMainActivity; like the others
				// it ends by finishing the current activity.
				layout_news.setEnabled(true);
				layout_complaint.setEnabled(true);
				layout_question.setEnabled(true);
				layout_brand.setEnabled(false);
				layout_vote.setEnabled(true);
				layout_weibo.setEnabled(true);
				layout_setting.setEnabled(true);
				
				layout_news.setBackgroundResource(R.drawable.menu_left_item);
				layout_complaint.setBackgroundResource(R.drawable.menu_left_item);				
				layout_question.setBackgroundResource(R.drawable.menu_left_item);
				layout_brand.setBackgroundResource(R.drawable.menu_left_item_press);
				layout_vote.setBackgroundResource(R.drawable.menu_left_item);
				layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
				layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
				layout_setting.setBackgroundResource(R.drawable.menu_left_item);
				
				Intent intent = new Intent(context,BrandMainActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//结束时的动画
				((Activity) context).finish();	
				
			}
		});
		
		layout_vote.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Reproduces the count 5 state before opening VoteActivity.
				layout_news.setEnabled(true);
				layout_complaint.setEnabled(true);
				layout_question.setEnabled(true);
				layout_brand.setEnabled(true);
				layout_vote.setEnabled(false);
				layout_weibo.setEnabled(true);				
				layout_setting.setEnabled(true);
				layout_news.setBackgroundResource(R.drawable.menu_left_item);
				layout_complaint.setBackgroundResource(R.drawable.menu_left_item);				
				layout_question.setBackgroundResource(R.drawable.menu_left_item);
				layout_brand.setBackgroundResource(R.drawable.menu_left_item);
				layout_vote.setBackgroundResource(R.drawable.menu_left_item_press);
				layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
				layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
				layout_setting.setBackgroundResource(R.drawable.menu_left_item);
				
				Intent intent = new Intent(context,VoteActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//结束时的动画
				((Activity) context).finish();
			}
		});
		
		layout_barcode.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				
				// Unlike every other row, this handler changes no highlight or enabled state, uses
				// the default transition and does not finish. The current activity stays beneath
				// CaptureActivity with its menu exactly as it was.
				Intent intent = new Intent(context,CaptureActivity.class);
				context.startActivity(intent);
			}
		});
		
		layout_weibo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Reproduces the count 7 state before opening WeiboCornerActivity.
				layout_news.setEnabled(true);
				layout_complaint.setEnabled(true);
				layout_question.setEnabled(true);
				layout_brand.setEnabled(true);
				layout_vote.setEnabled(true);
				layout_weibo.setEnabled(false);				
				layout_setting.setEnabled(true);
				layout_news.setBackgroundResource(R.drawable.menu_left_item);
				layout_complaint.setBackgroundResource(R.drawable.menu_left_item);				
				layout_question.setBackgroundResource(R.drawable.menu_left_item);
				layout_brand.setBackgroundResource(R.drawable.menu_left_item);
				layout_vote.setBackgroundResource(R.drawable.menu_left_item);
				layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
				layout_weibo.setBackgroundResource(R.drawable.menu_left_item_press);
				layout_setting.setBackgroundResource(R.drawable.menu_left_item);
				
				Intent intent = new Intent(context,WeiboCornerActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//结束时的动画
				((Activity) context).finish();
			}
		});
		
		layout_setting.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Reproduces the count 8 state before opening SettingActivity.
				layout_news.setEnabled(true);
				layout_complaint.setEnabled(true);
				layout_question.setEnabled(true);
				layout_brand.setEnabled(true);
				layout_vote.setEnabled(true);
				layout_weibo.setEnabled(true);				
				layout_setting.setEnabled(false);
				layout_news.setBackgroundResource(R.drawable.menu_left_item);
				layout_complaint.setBackgroundResource(R.drawable.menu_left_item);				
				layout_question.setBackgroundResource(R.drawable.menu_left_item);
				layout_brand.setBackgroundResource(R.drawable.menu_left_item);
				layout_vote.setBackgroundResource(R.drawable.menu_left_item);
				layout_barcode.setBackgroundResource(R.drawable.menu_left_item);
				layout_weibo.setBackgroundResource(R.drawable.menu_left_item);
				layout_setting.setBackgroundResource(R.drawable.menu_left_item_press);
				
				// As in each finishing handler, the cast to Activity that follows assumes the
				// constructor received an Activity context.
				Intent intent = new Intent(context,SettingActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//结束时的动画
				((Activity) context).finish();
			}
		});
	}
}
