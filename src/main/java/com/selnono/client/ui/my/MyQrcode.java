/*
 * Shows the logged-in user's QR card: name, computed age, province with city, a sex icon, and a QR
 * bitmap whose URL includes AppConfig.userId. All text comes from AppConfig.currentUser; the QR
 * side is sized from the screen width.
 */
package com.selnono.client.ui.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;
import com.zxing.encoding.EncodingHandler;

import java.util.Date;

/**
 * 二维码画面
 */
public class MyQrcode extends BaseActivity{

	/**
	 * Stays null if encoding throws, and then the image view is left unchanged.
	 */
	Bitmap bpqrcode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_qrcode);
		
		ImageView iqrimg=(ImageView)findViewById(R.id.my_qrcode_qrimg);
		ImageView ilogo=(ImageView)findViewById(R.id.my_qrcode_logo);
		
		TextView tname=(TextView)findViewById(R.id.my_qrcode_name);
		ImageView isex=(ImageView)findViewById(R.id.my_qrcode_sex);
		TextView tyear=(TextView)findViewById(R.id.my_qrcode_year);
		TextView tads=(TextView)findViewById(R.id.my_qrcode_ads);
		
		// The 1000L makes the multiplication long; the product is passed to Date as milliseconds.
		long timebirth=AppConfig.currentUser.birthday*1000L;
		
		Date bir=new Date(timebirth);
		Date currentime=new Date(System.currentTimeMillis());
		// Calendar years are subtracted, less one while this year's birthday is still to come:
		// someone born in December 1990 shows 29 in January 2020.
		int cage=currentime.getYear()-bir.getYear();
		if(currentime.getMonth()<bir.getMonth()||(currentime.getMonth()==bir.getMonth()&&currentime.getDate()<bir.getDate())){
			cage--;
		}
		
		tname.setText(AppConfig.currentUser.real_name);
		tyear.setText(cage+"岁");
		tads.setText(AppConfig.currentUser.province+AppConfig.currentUser.city);
		c.g().display(ilogo, AppConfig.userLogo);
		// Sex 1 gets the boy icon; any other value gets the girl icon.
		isex.setImageResource(AppConfig.currentUser.sex==1?R.drawable.my_qrcode_boy:R.drawable.my_qrcode_girl);
		
		// The QR side is two thirds of the screen width; for example, 1080 gives 1080-360=720. A
		// result of 100 or less, such as from a width of 0, is replaced by 300.
		int qrwidth=AppConfig.screenWidth-AppConfig.screenWidth/3;
		if(qrwidth<=100){
			qrwidth=300;
		}
		try {
			bpqrcode=EncodingHandler.createQRCode("http://app.example/web/user/redirect.php?type=2_id="+AppConfig.userId, qrwidth);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		if(bpqrcode!=null){
			iqrimg.setImageBitmap(bpqrcode);
		}
	}

	
}
