/*
 * Serves as the MIDlet entry point. The constructor creates a Moteur, registers itself as its
 * command listener and makes it the current display. startApp and pauseApp do nothing,
 * commandAction ignores every command, and destroyApp only calls notifyDestroyed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Bomber extends MIDlet implements CommandListener
{
 private Display display;
 private Moteur moteur;
 
 public Bomber()
 {
  display = Display.getDisplay(this);
  moteur = new Moteur();
  moteur.setCommandListener(this);
  display.setCurrent(moteur);
 }
 
 protected void destroyApp(boolean unconditional) throws
MIDletStateChangeException
 {
  notifyDestroyed();
 }
 
 protected void pauseApp()
 {
 }
 
 protected void startApp() throws MIDletStateChangeException
 {
 }
 
 public void commandAction(Command command, Displayable displayable)
 {
 } 
}
