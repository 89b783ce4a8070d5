// Stand-in for the share service SDK (not the real one): hands the share to Android's own share sheet.
package cn.sharesdk.framework;

public class Platform {
}
