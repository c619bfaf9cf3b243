/* Stand-in for the voice recorder's MediaType (cn.qssq666.voiceutil.record, a recorder library not
 * served): the recording formats. */
package cn.qssq666.voiceutil.record;

public enum MediaType {
    AMR, AAC, WAV, MP3, WAV_TO_MP3
}
