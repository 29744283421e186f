/*
 * Groups ten int constants named after launcher, placeholder and player-control drawables. The
 * values are literals with no link to anything else in this code, so any change to what they
 * identify must be mirrored here by hand.
 */
package app.launch;

public final class Drawables {

    public static final int ic_launcher = 2131623937;

    public static final int ic_launcher_round = 2131623939;

    public static final int course_placeholder = 2131623936;

    public static final int rxffmpeg_player_gotofull = 2131623940;

    public static final int rxffmpeg_player_gotonormal = 2131623941;

    public static final int rxffmpeg_player_mute = 2131623942;

    public static final int rxffmpeg_player_pause = 2131623943;

    public static final int rxffmpeg_player_play = 2131623944;

    public static final int rxffmpeg_player_start = 2131623945;

    public static final int rxffmpeg_player_unmute = 2131623946;

}
