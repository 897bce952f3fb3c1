// Stand-in for the configuration tool that loads the generator plug-in: it reads the module's
// configuration from an XML file and hands it to the generator, as the tool would, and nothing more.
import eb.tresos.j1939dcm.generators.J1939DcmGenerator;
import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;

public class GeneratorHost
{
  public static void main(String[] args) throws Exception
  {
    new J1939DcmGenerator().generate(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0])).getDocumentElement(),
        new File(args[1]));
  }
}
