/*
 * Holds one birthday entry: an integer id, a name, a date kept as a long, an image path and a
 * phone number. Apart from the getters, only classes in this package can change a record, since
 * every setter is package-private.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

public class BirthdayRecord
{

    private int id;
    private long date;
    private String name, imagePath, phoneNumber;

    public BirthdayRecord(int id, String name, long date, String photo, String number)
    {

        this.id = id;
        this.name = name;
        this.date = date;
        this.imagePath = photo;
        this.phoneNumber = number;
    }

    /**
     * Leaves id at its default 0. A record built this way has no real id until setId is called.
     */
    public BirthdayRecord(String name, long date, String photo, String number)
    {

        this.name = name;
        this.date = date;
        this.imagePath = photo;
        this.phoneNumber = number;
    }

    // empty constructor
    public BirthdayRecord()
    {

    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    void setId(int id)
    {
        this.id = id;
    }

    void setDate(long date)
    {
        this.date = date;
    }

    void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public int getId()
    {
        return this.id;
    }

    void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public long getDate()
    {
        return this.date;
    }

    public String getImagePath()
    {
        return this.imagePath;
    }
}
