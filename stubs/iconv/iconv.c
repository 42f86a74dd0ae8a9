/*
 * Stand-in for the native "iconv" library that CameraZxingActivity loads in its static block.
 * The ZBar replacement in stubs/net/sourceforge/zbar decodes in Java and needs none of it, so the
 * library holds nothing but this marker.
 */
int bravilin_iconv_stand_in(void) { return 0; }
