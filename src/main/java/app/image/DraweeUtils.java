/*
 * Loads images into Fresco DraweeViews from resource ids, Uris or URL strings. Each setter builds
 * an ImageRequest, wraps it in a controller that is handed the view's current controller to reuse,
 * and installs that controller on the view. A null Uri or an empty or null URL is ignored, and the
 * view keeps whatever it showed before. The URL setters add progressive rendering, forced no
 * rotation and keeping the last image on failure. The resized setters also attach ResizeOptions so
 * the image is decoded at a smaller size.
 */
package app.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * <pre>
 *     desc   : Fresco工具类
 * </pre>
 */

public abstract class DraweeUtils {

    /**
     * 初始化Fresco
     */
    public static void initFresco(Context context) {
        // This must run before any other method here, because they all call
        // Fresco.newDraweeControllerBuilder. Java memory chunks and the Java transcoder keep Fresco
        // off its native libraries.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
    }

    /**
     * 通过资源id设置图片
     */
    public static void setResourceImage(DraweeView draweeView, int resId) {
        // Because a scheme is set, Uri.Builder puts a '/' before the decimal id, so id 42 gives
        // the path /42, which is what Fresco reads as a local resource.
        Uri imageUri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resId))
                .build();
        setImageUri(draweeView, imageUri);
    }

    /**
     * Passes autoPlay false, so animated images do not start playing on their own.
     */
    public static void setImageUri(DraweeView simpleDraweeView, Uri imageUri) {
        setImageUri(simpleDraweeView, imageUri, false);
    }

    /**
     * Requests only the source, with no resizing, progressive rendering or retain-on-failure,
     * unlike the URL setters.
     */
    public static void setImageUri(DraweeView simpleDraweeView, Uri imageUri, boolean autoPlay) {
        if (imageUri != null) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(draweeController);
        }
    }

    public static void setResizedImageUri(DraweeView simpleDraweeView, Uri imageUri, boolean autoPlay,
                                          int width, int height) {
        if (imageUri != null) {
            // ResizeOptions asks the decoder for roughly width by height pixels instead of the
            // full image size; it does not change the view's size.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(draweeController);
        }
    }

    public static void setImageUrl(DraweeView simpleDraweeView, String url) {
        setImageUrl(simpleDraweeView, url, false);
    }

    public static void setImageUrl(DraweeView simpleDraweeView, String url, boolean autoPlay) {
        // TextUtils.isEmpty treats null and "" alike, so neither replaces the view's current
        // controller.
        if (!TextUtils.isEmpty(url)) {
            // Progressive rendering shows partial scans of a progressive JPEG while it downloads;
            // forcing NO_ROTATION ignores any orientation stored in the image's metadata.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .setRotationOptions(RotationOptions.forceRotation(RotationOptions.NO_ROTATION)) // 禁止图片旋转
                    .build();
            // setRetainImageOnFailure keeps the image shown when this load fails instead of
            // switching to the failure state.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .setRetainImageOnFailure(true)
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(draweeController);
        }
    }

    public static void setResizedImageUrl(DraweeView simpleDraweeView, String url, boolean autoPlay,
                                          int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            // Combines the decode-size limit of setResizedImageUri with the URL options of
            // setImageUrl.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setRotationOptions(RotationOptions.forceRotation(RotationOptions.NO_ROTATION))
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .setRetainImageOnFailure(true)
                    .setAutoPlayAnimations(autoPlay)
                    .build();
            simpleDraweeView.setController(draweeController);
        }
    }

}
