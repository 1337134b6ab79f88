/*
 * Binds a list of blog posts to rows showing author, department, title, optional cover image,
 * summary, like count and time. Taps on the cover, summary or read-all text open BlogWebView with
 * the article content. A tap on the author container opens MyPreView, but only for posts with a
 * positive doctor id. The like button posts a request, flips the post's like state and count in
 * both the bean and DocBlog, then redraws. All handlers read the shared bloglist, which updateItem
 * can replace.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.db.DocBlog;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.BlogLike;
import com.selnono.client.ui.blog.BlogWebView;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class BlogAdapter extends BaseAdapter{

	/**
	 * Transparent first layer that fadeInDisplay cross-fades from.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

	Context ctx;

	List<BlogBean> bloglist;

	public BitmapUtils bitmapUtils;
	
	BitmapDisplayConfig bigPicDisplayConfig;

	private LayoutInflater inflater;

	DocBlog db_blog;

	public BlogAdapter(Context ctx,List<BlogBean> bloglist){
		this.ctx = ctx;

		this.bloglist = bloglist;
		
		inflater = LayoutInflater.from(ctx);

		// Loading and failed images both use default_white. RGB_565 stores 2 bytes per pixel
		// instead of the 4 of ARGB_8888, which halves cover bitmap memory.
		bitmapUtils = com.lidroid.xutils.util.c.g();
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_white);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		bigPicDisplayConfig = new BitmapDisplayConfig();
		// Caps decoded cover bitmaps at the screen size.
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(ctx));
	}

	/**
	 * Shows the bitmap through a two-layer TransitionDrawable that fades from transparent to the
	 * image over 200 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(200);
	}
	
	
	/**
	 * Encodes the JSON with AppUtils.encodeRequest, sends it as the POST body to the blog-like
	 * URL, and only logs the result. If encoding throws, the body is left unset and the request is
	 * still sent. The like handler does not wait for the response.
	 */
	public void PostLikeJson(String json){
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(json)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http  = new HttpUtils();
		http.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_BLOGLIKE), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.log("like", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppUtils.log("like", responseInfo.result);
			}
		});
	}

	@Override
	public int getCount() {
		return bloglist.size();
	}

	@Override
	public Object getItem(int position) {
		return bloglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.row_doc_blog, parent, false);
		// The holder is cached in the view's tag, so findViewById runs only once per inflated row.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null){
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.blog_title);
			holder.name = (TextView) convertView.findViewById(R.id.blog_name);
			holder.department = (TextView) convertView.findViewById(R.id.blog_partment);
			holder.blog_time = (TextView) convertView.findViewById(R.id.blog_time);
			holder.fortimage = (ImageView) convertView.findViewById(R.id.blog_fortimg);
			holder.summary = (TextView) convertView.findViewById(R.id.blog_sumary);
			holder.readall = (TextView) convertView.findViewById(R.id.blog_readall);
			holder.likecount = (TextView) convertView.findViewById(R.id.blog_likecount);
			holder.btnlike = (ImageView) convertView.findViewById(R.id.blog_btnlike);
			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.blog_container);
			
			// The cover is sized from screen width: screenWidth - 30 wide and half that minus 30
			// tall. For example, 1080 gives 1050 x 510. This is set once per holder because it
			// depends only on screen width.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(AppConfig.screenWidth - 30,AppConfig.screenWidth / 2 -30);
			lParams.topMargin = 10;
			lParams.gravity = Gravity.CENTER_HORIZONTAL;
			holder.fortimage.setLayoutParams(lParams);
			convertView.setTag(holder);
		}
		
		holder.name.setText(bloglist.get(position).getName());
		// A doctor id of 0 or less shows the name in gray, and the container tap ignores such
		// posts.
		if(bloglist.get(position).getDoctor_id() <= 0)
			holder.name.setTextColor(Color.GRAY);
		else
			holder.name.setTextColor(ctx.getResources().getColor(R.color.login_top_blue));
		holder.department.setText(bloglist.get(position).getDepartment());
		holder.title.setText(bloglist.get(position).getArticle_title());
		// Visibility is set in both branches because a recycled row may have been hidden by an
		// earlier post without a cover.
		if(AppUtils.isEmpty(bloglist.get(position).getFront_cover())){
			holder.fortimage.setVisibility(View.GONE);
		}
		else{
			holder.fortimage.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.fortimage, bloglist.get(position).getFront_cover(), bigPicDisplayConfig);
		}
		holder.summary.setText(bloglist.get(position).getArticle_summary());
		holder.likecount.setText(bloglist.get(position).getLike_count()+"");
		// create_time is in seconds and is turned into milliseconds as a long. Int math would
		// overflow: 1,500,000,000 × 1000 is far above 2,147,483,647.
		holder.blog_time.setText(AppUtils.formatTime(bloglist.get(position).getCreate_time() * 1000L, "HH:mm"));
		
		
		/*
		 * 打开文章
		 */
		holder.fortimage.setTag(position);
		holder.fortimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
                
				Intent i = new Intent(ctx, BlogWebView.class);
				i.putExtra("web", bloglist.get(pos).getArticle_content());
				i.putExtra("title", bloglist.get(pos).getArticle_title());
				ctx.startActivity(i);
			}
		});
		// Same action as a cover tap.
		holder.readall.setTag(position);
		holder.readall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
                
				Intent i = new Intent(ctx, BlogWebView.class);
				i.putExtra("web", bloglist.get(pos).getArticle_content());
				i.putExtra("title", bloglist.get(pos).getArticle_title());
				ctx.startActivity(i);
			}
		});
		
		holder.summary.setTag(position);
		holder.summary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
                
				Intent i = new Intent(ctx, BlogWebView.class);
				i.putExtra("web", bloglist.get(pos).getArticle_content());
				i.putExtra("title", bloglist.get(pos).getArticle_title());
				ctx.startActivity(i);
			}
		});
		
		
		holder.rlContainer.setTag(position);
		holder.rlContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				BlogBean bb = bloglist.get(pos);
				if(bb.getDoctor_id() <= 0)
					return;
				Intent i = new Intent(ctx, MyPreView.class);
				int doctor_id = bb.getDoctor_id();
				i.putExtra("ID", doctor_id);
				// Extra status and the doctor as JSON are added only when a group is found for
				// this doctor and type 2; otherwise MyPreView gets just the ID.
				MDGroups group = MDApplication.getInstance().getGroupByFriendAndType(doctor_id, 2);
				if (group != null) {
					i.putExtra("STATUS", group.status);
					i.putExtra("DOC", JSON.toJSONString(group.docPerson));
				}
				ctx.startActivity(i);
			}
		});
		
		
		holder.btnlike.setTag(position);
		holder.btnlike.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same request body is posted whether liking or unliking. DocBlog is created
				// on the first like tap and reused.
				int pos = Integer.parseInt(v.getTag().toString());
                
				BlogLike bl = new BlogLike();
				bl.setToken(AppConfig.token);
				bl.setUser_id(AppConfig.userId);
				bl.setBlog_id(bloglist.get(pos).getArticle_id());
				
				PostLikeJson(JSON.toJSONString(bl));
				
				if(db_blog == null)
					db_blog = new DocBlog(ctx);
				
				// Toggle example: a post with count 5 that is not selected is stored in DocBlog as
				// liked with 6, and the bean becomes selected with count 6. notifyDataSetChanged
				// then redraws the count and the button state.
				if(bloglist.get(pos).getLike_selected() == 1){
					db_blog.setLikeClicked(bloglist.get(pos).getArticle_id(),bloglist.get(pos).getDoctor_id(), false,bloglist.get(pos).getLike_count() - 1);
					bloglist.get(pos).setLike_selected(0);
					bloglist.get(pos).setLike_count(bloglist.get(pos).getLike_count() - 1);
				}else{
					db_blog.setLikeClicked(bloglist.get(pos).getArticle_id(),bloglist.get(pos).getDoctor_id(), true,bloglist.get(pos).getLike_count() + 1);
					bloglist.get(pos).setLike_selected(1);
					bloglist.get(pos).setLike_count(bloglist.get(pos).getLike_count() + 1);
				}
				BlogAdapter.this.notifyDataSetChanged();
			}
		});
		// The selected state is set on every bind so a recycled button does not keep the previous
		// post's state.
		if(bloglist.get(position).getLike_selected() == 1)
			holder.btnlike.setSelected(true);
		else
			holder.btnlike.setSelected(false);
		return convertView;
	}
	
	/**
	 * Replaces the list reference and redraws. Like taps then change the beans inside this list.
	 */
	public void updateItem(List<BlogBean> bloglist) {
		this.bloglist = bloglist;
		BlogAdapter.this.notifyDataSetChanged();
	}

	public static class ViewHolder {
		ImageView fortimage;
		TextView title;
		TextView summary;
		TextView likecount;
		TextView department;
		TextView readall;
		TextView name;
		TextView blog_time;
		ImageView btnlike;
		public RelativeLayout rlContainer;
	}

}
