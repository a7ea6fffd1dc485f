/*
 * Shows one image, given as a string source, in a zoomable view with a close button; callers open
 * it through the companion's startActivity.
 */
package id.quadador.cariparkir.consumer.modules.mudik.zommimage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.jsibbold.zoomage.ZoomageView

import id.quadador.cariparkir.consumer.R

class ZoomImageActivity : Activity() {

	companion object {
		fun startActivity(context: Context, imageSouce: String) {
			// The "SOURCE" key must match the one onBindView reads.
			context.startActivity(Intent(context, ZoomImageActivity::class.java).putExtra("SOURCE", imageSouce))
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_zoom_image)
		onBindView()
	}


	private fun onBindView() {
		findViewById<ImageView>(R.id.close).setOnClickListener {
			finish()
		}
		
		var imageSource: String? = null
		intent?.let {
			imageSource = it.getStringExtra("SOURCE")
		}
		
		// imageSource stays null when the extra is absent, and Glide receives that null unchanged.
		Glide.with(this).load(imageSource).into(findViewById<ZoomageView>(R.id.image));
	}
}
