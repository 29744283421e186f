// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): the arguments of one FFmpeg command.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {
    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    /**
     * The arguments, led by "ffmpeg -y" (overwrite the output) when asked.
     */
    public String[] build(boolean withPrefix) {
        ArrayList<String> command = new ArrayList<>();
        if (withPrefix) {
            command.add("ffmpeg");
            command.add("-y");
        }
        command.addAll(this);
        return command.toArray(new String[0]);
    }
}
