package datasource;

import java.nio.ByteBuffer;

/** One sample read from a source: the buffer to fill, its time and whether it is a key frame. */
public class Chunk {
    public ByteBuffer buffer;
    public long timeUs;
    public boolean keyframe;
}
