/*
 * Callable that runs the detector's processing of one input frame inside a trace section named
 * detectorTaskWithResource#run and returns the resulting list.
 */
package mlkit.vision.image;

import com.google.android.gms.internal.mlkit_vision_common.zzji;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

import errors.VisionException;
import input.InputFrame;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the detector on an input frame inside a trace section.
 */
public final class DetectorTaskCallable implements Callable {
    public final MobileVisionBase detector;
    public final InputFrame inputImage;

    public DetectorTaskCallable(MobileVisionBase detector, InputFrame inputImage) {
        this.detector = detector;
        this.inputImage = inputImage;
    }

    @Override
    public final Object call() throws VisionException {
        InputFrame image = inputImage;
        MobileVisionBase visionBase = detector;
        zzji trace = zzji.zze("detectorTaskWithResource#run");
        trace.zzb();
        List results;
        try {
            // The work goes through the detector's b field, with the frame captured at
            // construction.
            results = visionBase.b.b(image);
        } catch (Throwable e) {
            // On failure the trace is still closed. Any throwable from that close is dropped, so
            // the caller receives the detector's original exception.
            try {
                trace.close();
            } catch (Throwable ignored) {}
            throw e;
        }
        trace.close();
        return results;
    }
}
