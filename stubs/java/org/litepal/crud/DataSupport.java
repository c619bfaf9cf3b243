/* Stand-in for LitePal 1.x's DataSupport (org.litepal.crud, not served in a version that fits; the
 * app names it under the scrambled org.litepal.b.d): the base of the app's stored models. The app
 * calls none of its storage methods, so it has none. */
package org.litepal.crud;

public class DataSupport {
}
