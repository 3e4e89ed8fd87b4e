/*
 * Translates English interface text into Russian when the device language is Russian, and
 * otherwise hands the English text back unchanged. The constructor settles the language from the
 * "microedition.locale" property and fills a table keyed by the exact English text; get then
 * answers lookups from that table.
 */
import java.util.Hashtable;

/**
 * Localization class
 */
public class Strings
{
    public String locale;
    private Hashtable texts;


    public Strings()
    {
        texts = new Hashtable();

        // The property value must have at least two characters, since substring(0,2) throws
        // otherwise; "ru-RU" becomes "ru".
        locale = System.getProperty("microedition.locale");
        if(locale!=null)
            locale = locale.substring(0,2).toLowerCase();
        else
            locale = "en";
        
        // Every language but Russian falls back to "en", so "de" becomes "en". Assigning the
        // literal "ru" here, not the substring result, lets the identity test in get match,
        // because string literals are interned.
        if(locale.compareTo("ru")!=0)
            locale="en";
        else
            locale="ru";
        

        // Keys must match the caller's text exactly, spaces included, so "Camera " and "Camera"
        // are separate entries.
        texts.put("Virtual Shooter", "Виртуальный Тир");
        texts.put("Shoot", "Выстрел");
        texts.put("Menu", "Меню");
        texts.put("Continue", "Продолжить");
        texts.put("New Game", "Новая Игра");
        texts.put("Help", "Помощь");
        texts.put("About", "О Программе");
        texts.put("Exit", "Выход");
        texts.put("Back", "Назад");
        texts.put("Options", "Настройки");
        texts.put("Sound", "Звук");
        texts.put("Vibration", "Вибрация");
        texts.put("Camera ", "Камера ");
        texts.put("Adjust", "Настроить");
        texts.put("Difficulty", "Сложность");
        texts.put("Soldier", "Солдат");
        texts.put("Lieutenant", "Лейтенант");
        texts.put("Major", "Майор");
        texts.put("Shells", "Патроны");
        texts.put("Enter Name:", "Введите Имя:");
        texts.put("HI-SCORES", "ПОБЕДИТЕЛИ");
        texts.put("Shoot to target", "Пристреляйте мишень");
        texts.put("as shown", "как показано");
        texts.put("then photograph it", "и снимите ее");
        texts.put("< Select target >", "< Выделите мишень >");
        texts.put("1,3,7,8-size", "1,3,7,8-размер");
        texts.put("FIRE!", "ОГОНЬ!");
        texts.put("FINISH"," ФИНИШ");
        texts.put("Camera","Камера");
        //  MessageBox:
        texts.put("Adjust a Target?", "Настроить мишень?");
        texts.put("Adjustment","Настройка");
        texts.put("Yes","Да");
        texts.put("No","Нет");
        texts.put("Players","Игроки");
        texts.put("Players' Names","Имена игроков");
        texts.put("Pl. Quantity","Кол-во игроков");
        texts.put("Name of ","Имя ");
        texts.put(" player"," игрока");
        texts.put("Press Ok","Нажмите Ok");
        texts.put("RESULTS","РЕЗУЛЬТАТЫ");
        texts.put("Game Kind","Вид Игры");
        texts.put("Single","Одиночная");
        texts.put("vs Computer","С компьютером");
        texts.put("vs Humans","С противниками");
        texts.put("Simple","Обычная");
        texts.put("Timer","На Время");
        texts.put("Special Targets", "Особенные мишени");
        texts.put("Smith","Иванов");
        texts.put("Missed!","В молоко!");
        texts.put("Bullseye!","В яблочко!");
        texts.put("Please enable camera by left soft key","Пожалуйста разрешите доступ к камере левой мягкой клавишей");
        texts.put("Round ","Раунд ");
    }

    public String get(String key)
    {
        // In English mode the key itself is returned, so any text passes through untranslated.
        String res = (locale=="ru")?(String)texts.get(key):key;
        // Only in Russian mode can a key be missing from the table; it then shows as "###".
        if(res == null)
            res = "###";
        return res;
    }

}
