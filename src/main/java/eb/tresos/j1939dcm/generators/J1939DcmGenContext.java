/*
 * Holds one data extractor and is the value passed to each writer's generate call.
 */
package eb.tresos.j1939dcm.generators;

public class J1939DcmGenContext
{
  private final J1939DcmDataExtractor dataExtractor;

  public J1939DcmGenContext(J1939DcmDataExtractor dataExtractor)
  {
    this.dataExtractor = dataExtractor;
  }

  public J1939DcmDataExtractor getdataExtractor()
  {
    return dataExtractor;
  }
}
