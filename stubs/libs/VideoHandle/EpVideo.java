// Stand-in for the EpMedia video editor's EpVideo (a video editor that is not rebuilt): one input video file.
package VideoHandle;

public class EpVideo {
    private final String videoPath;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
