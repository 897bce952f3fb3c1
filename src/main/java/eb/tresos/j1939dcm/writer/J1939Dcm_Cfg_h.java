/*
 * Produces the text of the main C configuration header. The header is an include guard with
 * Std_Types.h around four blocks of node text, in this order: Tx symbolic names, available DMs,
 * macros and the memory allocation macro. Each instance carries its own line separator, which is
 * set through create as in the other writers.
 */
package eb.tresos.j1939dcm.writer;

import eb.tresos.j1939dcm.generators.J1939DcmGenContext;

public class J1939Dcm_Cfg_h
{
  protected static String nl;

  /**
   * This is synchronized because the separator reaches the constructor through a shared static
   * field. A null argument leaves NL on the platform line.separator value.
   */
  public static synchronized J1939Dcm_Cfg_h create(String lineSeparator)
  {
    nl = lineSeparator;
    J1939Dcm_Cfg_h result = new J1939Dcm_Cfg_h();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;

  protected final String TEXT_1 = NL + "/**--------{ EB Automotive C Source File }-------- */" + NL + "" + NL + "#ifndef  J1939DCM_CFG_H" + NL + "#define  J1939DCM_CFG_H"
      + NL + "" + NL + "#include \"Std_Types.h\"" + NL;
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL + "  ";
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL + NL + NL + "#endif  /* End of J1939Dcm_Cfg.h generated file - Successful! */";
  protected final String TEXT_8 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    J1939DcmGenContext jCxt = (J1939DcmGenContext) argument;
    stringBuffer.append(TEXT_2);
    // Symbolic names are optional. When the node returns null, neither the two-space indented
    // lead-in nor any text for them is written.
    if (jCxt.getdataExtractor().getDcmNode().printJ1939DcmTxSymbolicNames()!=null){
    	stringBuffer.append(TEXT_3);
    	stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmTxSymbolicNames());
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmAvailableDMs());
    stringBuffer.append(TEXT_5);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmMacros());
    stringBuffer.append(TEXT_6);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().getMemAllocationMacro());
    // TEXT_7 ends without a line break after #endif, so TEXT_8 supplies the final one.
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
