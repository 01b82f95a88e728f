/*
 * Point built from an address and coordinates; it declares no fields.
 */
package truecaller.currentlocation.numbertracker.AppContent;

public class GeoPoint {

  public GeoPoint(final String address,
    final double latitude,
    final double longitude) {
  }


}
