package galrotix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameForm extends Form implements CommandListener {

    private TextField nameField;
    private Command saveCommand;
    private GameCanvas game;

    public NameForm(GameCanvas agame) {
        super("恭喜进入前五名");
        game = agame;

        // Names are capped at three characters, and an empty name is stored as is.
        nameField = new TextField("输入姓名", "", 3, TextField.ANY);

        saveCommand = new Command("保存", Command.OK, 1);



        addCommand(saveCommand);
        append(nameField);

        setCommandListener(this);

    }

    /**
     * Any command saves the current score under the typed name, clears the field and shows the
     * ranking, whose soft keys lead to the main menu.
     */
    public void commandAction(Command c, Displayable d) {
        game.getHighScores().addScore(nameField.getString(), game.getPilotScore());
        nameField.setString("");
        game.selectMenuItem(3);
        game.showDisplay();
    }

}
