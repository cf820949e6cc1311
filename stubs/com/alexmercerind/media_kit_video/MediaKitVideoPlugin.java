// Stand-in for the media_kit_video Flutter plugin (com.alexmercerind.media_kit_video.MediaKitVideoPlugin).
// Its private fields carry the names the app reads by reflection: videoOutputManager, its videoOutputs map,
// each output's surfaceProducer. Dart creates a video output on the plugin's channel
// (com.alexmercerind/media_kit_video, VideoOutputManager.Create {handle}); the output's texture id goes to
// Dart in VideoOutput.TextureUpdate.
package com.alexmercerind.media_kit_video;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

import unnamed.EnginePlugin;

public class MediaKitVideoPlugin implements EnginePlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private VideoOutputManager videoOutputManager;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.alexmercerind/media_kit_video");
        channel.setMethodCallHandler(this);
        videoOutputManager = new VideoOutputManager(binding.getTextureRegistry());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("VideoOutputManager.Create")) {
            result.notImplemented();
            return;
        }
        long handle = Long.parseLong(String.valueOf((Object) call.argument("handle")));
        VideoOutput output = videoOutputManager.create(handle);
        Map<String, Object> update = new HashMap<>();
        update.put("handle", handle);
        update.put("id", output.surfaceProducer.id());
        channel.invokeMethod("VideoOutput.TextureUpdate", update);
        result.success(null);
    }

    private static final class VideoOutputManager {
        private final TextureRegistry textureRegistry;
        private final HashMap<Long, VideoOutput> videoOutputs = new HashMap<>();

        VideoOutputManager(TextureRegistry textureRegistry) {
            this.textureRegistry = textureRegistry;
        }

        VideoOutput create(long handle) {
            synchronized (videoOutputs) {
                VideoOutput output = new VideoOutput(textureRegistry.createSurfaceProducer());
                videoOutputs.put(handle, output);
                return output;
            }
        }
    }

    private static final class VideoOutput {
        private final TextureRegistry.SurfaceProducer surfaceProducer;

        VideoOutput(TextureRegistry.SurfaceProducer surfaceProducer) {
            this.surfaceProducer = surfaceProducer;
        }
    }
}
