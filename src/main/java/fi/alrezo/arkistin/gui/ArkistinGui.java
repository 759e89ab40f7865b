/*
 * Builds the main Swing window of an image archiving and search program. One tab holds a desktop
 * of internal frames for archiving images, and the other holds a desktop for querying them. The
 * constructor reads key-value parameters from parameters.txt, lays out both desktops with sizes
 * derived from the window size, and then calls start(). start() opens the remote model, fetches
 * the domain, annotation and template root resources, and joins the panels to one another so that
 * selections and saves pass between them. Each panel then gets this frame as its callback for the
 * model, the parameters, the current template and root document, error and status reporting, and
 * document locking under the "userid" parameter.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.Resource;
import fi.alrezo.arkistin.remote.RemoteModel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Arkistin: kuvien arkistointi ja haku.
 */
public class ArkistinGui extends JFrame implements ArkistinGuiInterface
{
    /**
     * The selected component of this pane decides which desktop and review panel the tab-dependent
     * getters return; they compare it by identity against inputDesktop.
     */
    private JTabbedPane tabbedPane;
    private JDesktopPane inputDesktop;
    private JDesktopPane queryDesktop;

    // INPUT DESKTOP WINDOWS
    // For inner frames

    // INPUT FRAMES
    private JInternalFrame url;
    /**
     * Its title is rewritten by setCurrentTemplate to show the label of the chosen template.
     */
    private JInternalFrame table;
    private JInternalFrame picture;
    private JInternalFrame reviewtree;
    private JInternalFrame annotationtree;
    private JInternalFrame domaintree;
    private JInternalFrame dir;
    private JInternalFrame thumps;
    private JInternalFrame saved;
    private JInternalFrame trash;
    private JInternalFrame editor;

    // INPUT PANELINTERFACES

    private InstanceEditorPanel editorpanel;
    private GetDirUrlPanel urlpanel;
    private DirTree dirpanel;
    private ThumpViewerPanel thumpspanel;
    private SavedPanel savedpanel;
    private TrashPanel trashpanel;
    private EditTablePanel tablepanel;
    private ReviewPanel input_reviewpanel; // Kuva
    private ImageInfoPanel infopanel;

    private String querybase;

    private ReviewTreePanel reviewtreepanel;
    private AnnotationTreePanel annotationtreepanel;
    private DomainTreePanel domaintreepanel;

    private MenuPanel menu;
    private TemplateMenuPanel templateMenu;

    // QUERY DESKTOP WINDOWS
    // For inner frames

    // QUERY FRAMES
    private JInternalFrame query;
    private JInternalFrame match;
    private JInternalFrame selected_pic;
    private JInternalFrame selected_info;
    private JInternalFrame chosen;
    private JInternalFrame details;

    // QUERY PANELINTERFACES

    private ReviewPanel query_reviewpanel;
    private FoundPanel foundpanel;
    private QueryTablePanel queryTablePanel;
    private ResultTablePanel resultTablePanel;
    private ChosenPanel chosenpanel;
    private ImageButtonPanel buttonpanel;
    private InstanceTreePanel detailsPanel;

    private DropTarget droptarget;
    /**
     * Set in start(); null until then, and it stays null if creating the remote model throws.
     */
    private Model model;

    // TREE MODELS
    private Resource domain_root;
    /**
     * The three tree roots are fetched from the model in start() under the annotationroot,
     * domainroot and templateroot parameters.
     */
    private Resource annotation_root;
    private Resource template_root;

    /**
     * Null means no template is chosen; setCurrentTemplate keeps the table frame's title in step
     * with this value.
     */
    private Resource current_template;
    /**
     * Read and replaced only through the synchronized getter and setter; replacing it clears the
     * previous document's data first.
     */
    private Document current_root;

    /**
     * Instance parameters loaded from parameters.txt; setUser writes "userid" into them, and the
     * lock and unlock calls read it back.
     */
    private Properties properties;
    /**
     * A separate copy loaded lazily by getParameterStatically; it does not see values written
     * later into the instance properties, such as "userid".
     */
    private static Properties staticProperties;

    /**
     * Holds whatever array updateDocuments was last given, or null before the first call.
     */
    private Document[] docs = null;

    public static ArkistinGui instance;

    /**
     * Nykyinen käyttäjä.
     */
    private String user = null;
    private String password = null;

    /**
     * Käyttäjätaso; tasolla 1 arkistointivälilehti poistetaan.
     */
    private int userLevel = 0;

    /**
     * Loads the document placeholder image from a fixed path under appresources and then opens the
     * login dialog; a failed image read is only printed, and the dialog is shown anyway.
     */
    public static void main( String[] args )
    {
        try
        {
            File file = new File( "appresources" + File.separator + "kuvaaHaetaan.jpg" );
            Document.placeHolderImage = ImageIO.read( file );
        }
        catch ( IOException ex )
        {
            ex.printStackTrace();
        }

        LoginDialog loginDialog = new LoginDialog();
        // A dialog takes no EXIT_ON_CLOSE; LoginDialog's own window listener exits on closing.
        loginDialog.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        loginDialog.setVisible( true );
    }

    /**
     * Reads the parameters from "parameters.txt", builds the input and query
     * desktops and then calls start().
     */
    public ArkistinGui( String title )
    {
        super( title );

        setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );


        // Window listeners are notified before JFrame applies EXIT_ON_CLOSE, so this lock release
        // runs before the process exits.
        addWindowListener( new WindowAdapter()
        {

            public void windowClosing( WindowEvent e )
            {
                // release any locks this user may still have:
                try
                {
                    // ModelAccessException is swallowed here, so a failure to free locks does not
                    // interrupt closing.
                    getMyModel().freeLocksForUser( getParameter( "userid" ) );
                }
                catch ( ModelAccessException e1 )
                {
                }
            }
        } );

        // An exception anywhere in this block, for example a non-numeric windowWidth throwing
        // NumberFormatException, is passed to reportException and skips the rest of the layout;
        // start() is still called afterwards.
        try
        {
            //
            // Reading parameter properties from file 'parameters.txt'.

            properties = createProperties();

            // Setting Arkistin main window size.
            // Given by parameters windowWidth and windowHeight. Defaults to 1024x768 if not given.
            setSize( Integer.parseInt( properties.getProperty( "windowWidth", "1024" ) ),
                    Integer.parseInt( properties.getProperty( "windowHeight", "768" ) ) );

            try
            {
                // This overrides the image loaded in main. Properties.get returns null for a
                // missing key, which concatenates as the text "null", so the read fails, the
                // IOException is printed, and the image from main stays in place.
                File file = new File( properties.get( "appResourceDirectory" ) + File.separator + properties.get( "placeHolderThumb" ) );
                Document.placeHolderImage = ImageIO.read( file );
            }
            catch ( IOException ex )
            {
                ex.printStackTrace();
            }
            tabbedPane = new JTabbedPane();

            queryDesktop = new JDesktopPane();
            inputDesktop = new JDesktopPane();

            // Frames
            editor = new JInternalFrame();
            url = new JInternalFrame();
            dir = new JInternalFrame();
            thumps = new JInternalFrame();
            saved = new JInternalFrame();
            trash = new JInternalFrame();
            table = new JInternalFrame();
            picture = new JInternalFrame();
            reviewtree = new JInternalFrame();
            annotationtree = new JInternalFrame();
            domaintree = new JInternalFrame();

            // Panels
            editorpanel = new InstanceEditorPanel();

            urlpanel = new GetDirUrlPanel();

            dirpanel = new DirTree();

            thumpspanel = new ThumpViewerPanel();

            tablepanel = new EditTablePanel();

            savedpanel = new SavedPanel();

            trashpanel = new TrashPanel();

            input_reviewpanel = new ReviewPanel();

            reviewtreepanel = new ReviewTreePanel();

            annotationtreepanel = new AnnotationTreePanel();

            domaintreepanel = new DomainTreePanel();

            menu = new MenuPanel();

            templateMenu = new TemplateMenuPanel();

            infopanel = new ImageInfoPanel();

            // Internal frames are invisible by default, so each must be made visible to appear on
            // its desktop.
            editor.setVisible( true );
            url.setVisible( true );
            dir.setVisible( true );
            thumps.setVisible( true );
            saved.setVisible( true );
            trash.setVisible( true );
            table.setVisible( true );
            picture.setVisible( true );
            reviewtree.setVisible( true );
            annotationtree.setVisible( true );
            domaintree.setVisible( true );

            editor.getContentPane().setLayout( new BorderLayout() );
            url.getContentPane().setLayout( new BorderLayout() );
            dir.getContentPane().setLayout( new BorderLayout() );
            thumps.getContentPane().setLayout( new BorderLayout() );
            saved.getContentPane().setLayout( new BorderLayout() );
            trash.getContentPane().setLayout( new BorderLayout() );
            table.getContentPane().setLayout( new BorderLayout() );
            picture.getContentPane().setLayout( new BorderLayout() );
            reviewtree.getContentPane().setLayout( new BorderLayout() );
            annotationtree.getContentPane().setLayout( new BorderLayout() );
            domaintree.getContentPane().setLayout( new BorderLayout() );

            editor.setResizable( true );
            editor.setMaximizable( true );
            editor.setIconifiable( true );
            editor.setTitle( "Arvon tiedot" );

            url.setResizable( true );
            url.setMaximizable( true );
            url.setIconifiable( true );
            url.setTitle( "Hakemiston osoite" );

            dir.setResizable( true );
            dir.setMaximizable( true );
            dir.setIconifiable( true );
            dir.setTitle( "Hakemisto" );

            thumps.setResizable( true );
            thumps.setMaximizable( true );
            thumps.setIconifiable( true );
            thumps.setTitle( "Kuvavalikko" );

            saved.setResizable( true );
            saved.setMaximizable( true );
            saved.setIconifiable( true );
            saved.setTitle( "Arkistoidut" );

            trash.setResizable( true );
            trash.setMaximizable( true );
            trash.setIconifiable( true );
            trash.setTitle( "Roskakori" );

            table.setResizable( true );
            table.setMaximizable( true );
            table.setIconifiable( true );
            // This is the same text that setCurrentTemplate sets for a null template, so the title
            // reads the same before any template is chosen.
            table.setTitle( "Kuvan tiedot (mallipohjaa ei ole valittu)" );

            picture.setResizable( true );
            picture.setMaximizable( true );
            picture.setIconifiable( true );
            picture.setTitle( "Kuva" );

            reviewtree.setResizable( true );
            reviewtree.setMaximizable( true );
            reviewtree.setIconifiable( true );
            reviewtree.setTitle( "Kuvaan liitetyt tiedot" );

            annotationtree.setResizable( true );
            annotationtree.setMaximizable( true );
            annotationtree.setIconifiable( true );
            annotationtree.setTitle( "Luokittelu" );

            domaintree.setResizable( true );
            domaintree.setMaximizable( true );
            domaintree.setIconifiable( true );
            domaintree.setTitle( "Käsitteistö" );

            // The template menu bar belongs to the table frame only, separate from the main menu
            // bar that is set on the window further down.
            table.setJMenuBar( templateMenu.getMyMenuBar() );
            // Panels for frames
            editor.getContentPane().add( editorpanel, BorderLayout.CENTER );
            url.getContentPane().add( urlpanel, BorderLayout.CENTER );
            dir.getContentPane().add( dirpanel, BorderLayout.CENTER );
            thumps.getContentPane().add( thumpspanel, BorderLayout.CENTER );
            saved.getContentPane().add( savedpanel, BorderLayout.CENTER );
            trash.getContentPane().add( trashpanel, BorderLayout.CENTER );
            table.getContentPane().add( tablepanel, BorderLayout.CENTER );
            picture.getContentPane().add( input_reviewpanel, BorderLayout.CENTER );
            // The picture frame shows the review panel with the image info panel beneath it.
            picture.getContentPane().add( infopanel, BorderLayout.SOUTH );
            reviewtree.getContentPane().add( reviewtreepanel, BorderLayout.CENTER );
            annotationtree.getContentPane().add( annotationtreepanel, BorderLayout.CENTER );
            domaintree.getContentPane().add( domaintreepanel, BorderLayout.CENTER );

            // Frames in desktop
            inputDesktop.add( editor, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( url, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( dir, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( thumps, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( saved, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( trash, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( table, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( picture, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( reviewtree, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( annotationtree, JLayeredPane.DEFAULT_LAYER );
            inputDesktop.add( domaintree, JLayeredPane.DEFAULT_LAYER );

            ////////////////////////////
            // Query stuff goes here. //
            ////////////////////////////

            // Frames

            query = new JInternalFrame();
            match = new JInternalFrame();
            selected_pic = new JInternalFrame();
            selected_info = new JInternalFrame();
            chosen = new JInternalFrame();
            details = new JInternalFrame();

            // Panels

            query_reviewpanel = new ReviewPanel(); // Esikatselu
            foundpanel = new FoundPanel(); // Löytyneet
            queryTablePanel = new QueryTablePanel(); // Hakuehdot
            resultTablePanel = new ResultTablePanel(); // Kuvan tiedot
            chosenpanel = new ChosenPanel(); // Valitut kuvat
            buttonpanel = new ImageButtonPanel(); // Nappulat
            detailsPanel = new InstanceTreePanel(); // Lisätiedot

            query.setVisible( true );
            match.setVisible( true );
            selected_pic.setVisible( true );
            selected_info.setVisible( true );
            chosen.setVisible( true );
            details.setVisible( true );

            query.getContentPane().setLayout( new BorderLayout() );
            match.getContentPane().setLayout( new BorderLayout() );
            selected_pic.getContentPane().setLayout( new BorderLayout() );
            selected_info.getContentPane().setLayout( new BorderLayout() );
            chosen.getContentPane().setLayout( new BorderLayout() );

            query.setResizable( true );
            query.setMaximizable( true );
            query.setIconifiable( true );
            query.setTitle( "Hakuehdot" );

            match.setResizable( true );
            match.setMaximizable( true );
            match.setIconifiable( true );
            match.setTitle( "Löydetyt" );

            selected_pic.setResizable( true );
            selected_pic.setMaximizable( true );
            selected_pic.setIconifiable( true );
            selected_pic.setTitle( "Kuva" );

            selected_info.setResizable( true );
            selected_info.setMaximizable( true );
            selected_info.setIconifiable( true );
            selected_info.setTitle( "Kuvan tiedot" );

            chosen.setResizable( true );
            chosen.setMaximizable( true );
            chosen.setIconifiable( true );
            chosen.setTitle( "Valitut kuvat" );

            details.setResizable( true );
            details.setMaximizable( true );
            details.setIconifiable( true );
            details.setTitle( "Lisätiedot" );


            query.getContentPane().add( queryTablePanel, BorderLayout.CENTER );
            selected_info.getContentPane().add( resultTablePanel, BorderLayout.CENTER );
            match.getContentPane().add( foundpanel, BorderLayout.CENTER );
            selected_pic.getContentPane().add( query_reviewpanel, BorderLayout.CENTER );
            selected_pic.getContentPane().add( buttonpanel, BorderLayout.SOUTH );
            chosen.getContentPane().add( chosenpanel, BorderLayout.CENTER );
            details.getContentPane().add( detailsPanel, BorderLayout.CENTER );

            queryDesktop.add( query, JLayeredPane.DEFAULT_LAYER );
            queryDesktop.add( match, JLayeredPane.DEFAULT_LAYER );
            queryDesktop.add( selected_pic, JLayeredPane.DEFAULT_LAYER );
            queryDesktop.add( selected_info, JLayeredPane.DEFAULT_LAYER );
            queryDesktop.add( chosen, JLayeredPane.DEFAULT_LAYER );
            queryDesktop.add( details, JLayeredPane.DEFAULT_LAYER );

            // Annetaan tabbileen kiva nimi.
            tabbedPane.add( "Kuvien arkistointi", inputDesktop );
            tabbedPane.add( "Kuvien hakeminen", queryDesktop );
            getContentPane().add( tabbedPane, BorderLayout.CENTER ); // Desktop coming up
            setJMenuBar( menu.getMyMenuBar() ); // Menu

            // Everything is in place, let's calculate its dimensions.
            Insets insets = getInsets();

            // Inputframes appear here.
            url.setBounds( 0, 0, ( int ) ( ( getWidth() - ( insets.left + insets.right ) ) / 1.2 ), getHeight() / 13 );
            // The directory tree sits under the URL bar, W/6 by H/4, which is 170 by 192 at
            // 1024x768.
            dir.setBounds( 0, url.getHeight(), getWidth() / 6, getHeight() / 4 );
            // The thumbnail frame sits under the directory tree with a height of H minus the URL
            // and directory heights minus H/6: 768-59-192-128 = 389, which leaves a strip at the
            // bottom.
            thumps.setBounds( 0, url.getHeight() + dir.getHeight(), getWidth() / 6, getHeight() - url.getHeight() - dir.getHeight() - getHeight() / 6 );
            // The picture frame sits right of the directory tree with a width of (int)(W/3.5) and
            // a height of H/3, which is 292 by 256 at 1024x768.
            picture.setBounds( dir.getWidth(), url.getHeight(), ( int ) ( getWidth() / 3.5 ), getHeight() / 3 );
            // The saved list fills the space right of the URL bar: x=853 and width 1024-853 = 171
            // at the defaults, with the same height as the thumbnail frame (389).
            saved.setBounds( url.getWidth(), 0, getWidth() - url.getWidth() - ( insets.left + insets.right ), thumps.getHeight() );
            // The annotation tree sits under the picture: y = 59+256 = 315, and height =
            // 192+389-256 = 325, so its bottom lines up with the thumbnail frame.
            annotationtree.setBounds( dir.getWidth(), url.getHeight() + picture.getHeight(),
                    picture.getWidth(), dir.getHeight() + thumps.getHeight() -
                    picture.getHeight() );

            // Same place as the annotation tree; the domain tree starts iconified.
            domaintree.setBounds( dir.getWidth(), url.getHeight() + picture.getHeight(),
                    picture.getWidth(), dir.getHeight() + thumps.getHeight() -
                    picture.getHeight() );
            // The editor sits right of the picture (x = 170+292 = 462). Its width is whatever the
            // URL bar leaves after the thumbnail and annotation columns: 853-(170+292) = 391.
            editor.setBounds( dir.getWidth() + picture.getWidth(), url.getHeight(),
                    ( url.getWidth() - ( thumps.getWidth() + annotationtree.getWidth() ) ), picture.getHeight() );
            // The table sits under the editor at the same x (462) and y (315) as the annotation
            // tree's row, and has the same height, 325.
            table.setBounds( annotationtree.getWidth() + thumps.getWidth(),
                    url.getHeight() + picture.getHeight(), editor.getWidth(),
                    dir.getHeight() + thumps.getHeight() - editor.getHeight() );
            // The trash sits under the saved list: x = 462+391 = 853, y = 389, and height =
            // 192+389+59-389 = 251.
            trash.setBounds( dir.getWidth() + picture.getWidth() + table.getWidth(), saved.getHeight(),
                    saved.getWidth(), dir.getHeight() + thumps.getHeight() + url.getHeight() - saved.getHeight() );
            // The review tree takes exactly the editor's rectangle and starts iconified, so the
            // editor shows by default.
            reviewtree.setBounds( dir.getWidth() + picture.getWidth(), url.getHeight(), table.getWidth(), picture.getHeight() );
            // setIcon can throw PropertyVetoException, which the surrounding catch reports.
            domaintree.setIcon( true );
            reviewtree.setIcon( true );

            // Queryframes appear here.
            query.setBounds( 0, 0, getWidth() / 3 + getWidth() / 40, getHeight() * 2 / 3 - getHeight() / 8 );
            details.setBounds( 0, query.getHeight(), getWidth() / 3 + getWidth() / 40, getHeight() * 1 / 3 );
            // Match, selected_pic/selected_info and chosen follow left to right. At the defaults,
            // match sits at x=366, 170 wide and 672 tall, and the picture column is 341-25 = 316
            // wide.
            match.setBounds( query.getWidth(), 0, getWidth() / 6, getHeight() - getHeight() / 8 );
            selected_pic.setBounds( query.getWidth() + match.getWidth(), 0, getWidth() / 3 - getWidth() / 40, getHeight() / 2 - getHeight() / 12 );
            // The info frame takes the rest of the H-H/8 column height under the picture: at the
            // defaults it is 672-320 = 352 tall, starting at y=320.
            selected_info.setBounds( query.getWidth() + match.getWidth(), selected_pic.getHeight(), getWidth() / 3 - getWidth() / 40, getHeight() - getHeight() / 8 - selected_pic.getHeight() );
            chosen.setBounds( query.getWidth() + match.getWidth() + selected_pic.getWidth(), 0, getWidth() / 6, getHeight() - getHeight() / 8 );

            // Drops on the query desktop are accepted but not handled further.
            droptarget = new DropTarget( queryDesktop,
                    new DropTargetListener()
            {

                public boolean isDragAcceptable( DropTargetDragEvent event )
                {
                    // This is a bit test on the action mask, so ACTION_COPY_OR_MOVE passes as
                    // well, since it contains the move bit; a pure copy or link fails.
                    if ( ( event.getDropAction() & DnDConstants.ACTION_MOVE ) != 0 )
                    {
                        return true;
                    }
                    return false;
                }

                public boolean isDropAcceptable( DropTargetDropEvent event )
                {
                    if ( ( event.getDropAction() & DnDConstants.ACTION_MOVE ) != 0 )
                    {
                        return true;
                    }
                    return false;
                }

                // The drag-phase callbacks do nothing, so only the drop itself accepts or rejects.
                public void dragEnter( DropTargetDragEvent event )
                {
                }

                public void dragExit( DropTargetEvent event )
                {
                }

                public void dragOver( DropTargetDragEvent event )
                {
                }

                public void dropActionChanged( DropTargetDragEvent event )
                {
                }

                // Drops whose action lacks the move bit are rejected. Others are accepted as a
                // move and marked complete straight away, without reading the transferred data.
                public void drop( DropTargetDropEvent event )
                {
                    if ( !isDropAcceptable( event ) )
                    {
                        event.rejectDrop();
                        return;
                    }
                    event.acceptDrop( DnDConstants.ACTION_MOVE );
                    event.dropComplete( true );
                }
            } );

        }
        catch ( Exception e )
        {
            reportException( e );
        }
        // This call sits outside the try, so it runs even when building the window threw part-way
        // through.
        start();
    }

    /**
     * Connects to the remote model, reads the tree roots and wires the panels together.
     */
    public void start()
    {
        try
        {
            // The remotemodel parameter gives the address that is passed to RemoteModel. An
            // exception here or in any later step is reported and leaves the rest of the wiring
            // undone.
            model = new RemoteModel( getParameter( "remotemodel" ) );

            annotation_root = model.getResource( getParameter( "annotationroot" ) );
            domain_root = model.getResource( getParameter( "domainroot" ) );
            template_root = model.getResource( getParameter( "templateroot" ) );

            // A fresh start has no template chosen and no root document loaded.
            current_template = null;
            current_root = null;

            // The URL panel and the directory tree are joined to each other, and both are joined
            // to the thumbnail viewer. The viewer is joined to the input review panel, which in
            // turn is joined to the edit table, the review tree and the info panel.
            urlpanel.joinUrlEvent( dirpanel );
            dirpanel.joinUrlEvent( urlpanel );
            urlpanel.joinUrlEvent( thumpspanel );
            dirpanel.joinUrlEvent( thumpspanel );
            thumpspanel.joinDocumentEvent( input_reviewpanel );
            input_reviewpanel.joinDocumentEvent( tablepanel );

            input_reviewpanel.joinDocumentEvent( reviewtreepanel );
            input_reviewpanel.joinDocumentEvent( infopanel );
            // Multiple selections in the thumbnail viewer go to the edit table, in addition to the
            // single document that goes to the review panel.
            thumpspanel.joinMultipleSelectionEvent( tablepanel );

            // The saved and trash lists are joined to the same input review panel as the thumbnail
            // viewer.
            savedpanel.joinDocumentEvent( input_reviewpanel );

            trashpanel.joinDocumentEvent( input_reviewpanel );
            // The edit table's cell editor is joined to both the tree pane and the button pane of
            // the instance editor.
            tablepanel.getCellEditor().joinInstanceSelectionEvent( editorpanel.getInstanceTreePane() );
            tablepanel.getCellEditor().joinInstanceSelectionEvent( editorpanel.getInstanceButtonPane() );

            queryTablePanel.getCellEditor().joinInstanceSelectionEvent( detailsPanel );

            // On the query tab, the found and chosen lists both go to the query review panel,
            // which in turn goes to the button panel and the result table.
            foundpanel.joinDocumentEvent( query_reviewpanel );

            chosenpanel.joinDocumentEvent( query_reviewpanel );

            query_reviewpanel.joinDocumentEvent( buttonpanel );

            query_reviewpanel.joinDocumentEvent( resultTablePanel );

            buttonpanel.joinSelectionEvent( chosenpanel );

            // The found and chosen lists are joined to each other in both directions.
            foundpanel.joinListSelectionEvent( chosenpanel );

            chosenpanel.joinListSelectionEvent( foundpanel );

            queryTablePanel.joinQueryEvent( foundpanel ); // Query updating "Match"

            // Save'n'delete
            tablepanel.joinSavingEvent( savedpanel );
            tablepanel.joinSavingEvent( trashpanel );
            tablepanel.joinSavingEvent( thumpspanel );
            trashpanel.joinSavingEvent( thumpspanel );
            savedpanel.joinSavingEvent( thumpspanel );

            // Each of the thumbnail, saved and trash lists is joined for list selection to the
            // other two.
            trashpanel.joinListSelectionEvent( thumpspanel );
            trashpanel.joinListSelectionEvent( savedpanel );
            savedpanel.joinListSelectionEvent( thumpspanel );
            savedpanel.joinListSelectionEvent( trashpanel );
            thumpspanel.joinListSelectionEvent( savedpanel );
            thumpspanel.joinListSelectionEvent( trashpanel );

            // The query table is registered as an observer of the result table.
            resultTablePanel.addQObserver( queryTablePanel );

            // Giving every panel access to this frame.
            infopanel.setArkistinGuiAppletInterface( this );
            thumpspanel.setArkistinGuiAppletInterface( this );
            savedpanel.setArkistinGuiAppletInterface( this );
            trashpanel.setArkistinGuiAppletInterface( this );
            urlpanel.setArkistinGuiAppletInterface( this );
            dirpanel.setArkistinGuiAppletInterface( this );
            tablepanel.setArkistinGuiAppletInterface( this );
            reviewtreepanel.setArkistinGuiAppletInterface( this );
            foundpanel.setArkistinGuiAppletInterface( this );
            chosenpanel.setArkistinGuiAppletInterface( this );
            queryTablePanel.setArkistinGuiAppletInterface( this );
            resultTablePanel.setArkistinGuiAppletInterface( this );
            editorpanel.setArkistinGuiAppletInterface( this );
            detailsPanel.setArkistinGuiAppletInterface( this );
            buttonpanel.setArkistinGuiAppletInterface( this );
            annotationtreepanel.setArkistinGuiAppletInterface( this );
            domaintreepanel.setArkistinGuiAppletInterface( this );
            menu.setArkistinGuiAppletInterface( this );
            templateMenu.setArkistinGuiAppletInterface( this );
        }
        catch ( Exception e )
        {
            reportException( e );
        }
    }

    /**
     * Creates application properties, which includes parameters from parameters.txt.
     */
    private static Properties createProperties() throws IOException
    {

        // A missing parameters.txt yields empty properties without an error, so every getParameter
        // call then returns null. The stream is closed in finally even when load throws, and an
        // IOException reaches the caller.
        Properties props = new Properties();
        File propertiesFile = new File( "parameters.txt" );
        if ( propertiesFile.exists() )
        {
            FileInputStream fis = new FileInputStream( propertiesFile );
            try
            {
                props.load( fis );
            }
            finally
            {
                fis.close();
            }
        }
        return props;
    }

    /**
     * Tells whether the review panel of the selected tab shows an image.
     */
    public boolean pictureOnReviewPanel()
    {
        // Once setUserLevel(1) has removed the input tab, the selected component can no longer be
        // inputDesktop, so the query panel is used.
        if ( tabbedPane.getSelectedComponent() == inputDesktop )
        {
            return input_reviewpanel.isImageOnScreen();
        }
        return query_reviewpanel.isImageOnScreen();
    }

    public String getProxyParameter()
    {
        // Reads the "querybase" parameter afresh on each call.
        return getParameter( "querybase" );
    }

    public Model getMyModel()
    {
        return model;
    }

    public Resource getAnnotationRoot()
    {
        return annotation_root;
    }

    public Resource getDomainRoot()
    {
        return domain_root;
    }

    public synchronized Document getCurrentRoot()
    {
        return current_root;
    }

    /**
     * The previous root's data is cleared before the field is replaced. If the same object is
     * passed again, its data is cleared and it stays current.
     */
    public synchronized void setCurrentRoot( Document root )
    {
        if ( current_root != null )
        {
            current_root.clearData();
        }
        current_root = root;
    }

    /**
     * Returns the desktop of the selected tab.
     */
    public JDesktopPane getMyDesktop()
    {
        if ( tabbedPane.getSelectedComponent() == inputDesktop )
        {
            return inputDesktop;
        }
        return queryDesktop;
    }

    public Resource getTemplateRoot()
    {
        return template_root;
    }

    public Resource getCurrentTemplate()
    {
        return current_template;
    }

    /**
     * The table frame's title follows the template: a null resource restores the no-template
     * title. If the label lookup throws, the label stays empty and the title reads "(mallipohja:
     * )".
     */
    public void setCurrentTemplate( Resource resource )
    {
        String label = "";

        current_template = resource;

        if ( resource == null )
        {
            table.setTitle( "Kuvan tiedot (mallipohjaa ei ole valittu)" );
        }
        else
        {
            try
            {
                label = getMyModel().getLabelFor( resource );
            }
            catch ( ModelAccessException e )
            {}
            table.setTitle( "Kuvan tiedot (mallipohja: " + label + ")" );
        }

        // Template statements are added to the table model only while a root document is loaded.
        // This runs for a null template too, so clearing the template also triggers the call.
        if ( current_root != null )
        {
            tablepanel.getModel().addTemplateStatements();
        }
    }

    public Point getMyLocation()
    {
        // getLocationOnScreen throws IllegalComponentStateException while the frame is not
        // showing.
        return getLocationOnScreen();
    }

    public EditTablePanel getTablePanel()
    {
        return tablepanel;
    }

    public ResultTablePanel getResultPanel()
    {
        return resultTablePanel;
    }

    public ReviewPanel getReviewPanel()
    {
        if ( tabbedPane.getSelectedComponent() == inputDesktop )
        {
            return input_reviewpanel;
        }
        return query_reviewpanel;
    }

    public InstanceEditorPanel getInstanceEditorPanel()
    {
        return editorpanel;
    }

    public String getParameter( String name )
    {
        // Returns null for a missing key. It also returns the "userid" that setUser has written.
        return properties.getProperty( name );
    }

    /**
     * Reads a parameter without an instance; the properties are loaded on first use.
     */
    public static String getParameterStatically( String name ) throws IOException
    {
        // The file is read on first use only. If that read throws, staticProperties stays null and
        // the next call tries again.
        if( staticProperties == null )
        {
            staticProperties = createProperties();
        }
        return staticProperties.getProperty( name );
    }

    public void reportException( final Exception e )
    {
        try
        {
            // invokeAndWait throws an Error when called on the event dispatch thread, hence the
            // two branches. Off that thread, the caller blocks until the error frame has been
            // added.
            if( ! SwingUtilities.isEventDispatchThread() )
            {
                SwingUtilities.invokeAndWait( new Runnable()
                {
                    public void run()
                    {
                        e.printStackTrace();
                        // The full stack trace is captured as text so that the error frame can
                        // show it after the message.
                        CharArrayWriter w = new CharArrayWriter();
                        e.printStackTrace( new PrintWriter( w ) );
                        ExceptionFrame f = new ExceptionFrame( "Virhe: " + e.getMessage() + "\n" + w.toString() );
                        getMyDesktop().add( f, JLayeredPane.POPUP_LAYER );
                        // The error frame is placed a quarter of the way in and sized 3/4 wide by
                        // 1/3 tall. For a 1000x600 desktop this gives x=250, y=150, width 1000/4*3
                        // = 750 and height 200.
                        f.setBounds( getMyDesktop().getWidth() / 4, getMyDesktop().getHeight() / 4,
                                getMyDesktop().getWidth() / 4 * 3, getMyDesktop().getHeight() / 3 );

                    }
                } );
            }
            else {
            e.printStackTrace();
                        CharArrayWriter w = new CharArrayWriter();
                        e.printStackTrace( new PrintWriter( w ) );
                        ExceptionFrame f = new ExceptionFrame( "Virhe: " + e.getMessage() + "\n" + w.toString() );
                        getMyDesktop().add( f, JLayeredPane.POPUP_LAYER );
                        f.setBounds( getMyDesktop().getWidth() / 4, getMyDesktop().getHeight() / 4,
                                getMyDesktop().getWidth() / 4 * 3, getMyDesktop().getHeight() / 3 );
            }
        }
        catch ( InterruptedException ex )
        {
            // If the hand-off to the event thread is interrupted or fails, only the original
            // exception's stack trace is printed, and no frame appears.
            e.printStackTrace();
        }
        catch ( InvocationTargetException ex )
        {
            e.printStackTrace();
        }

    } // reportException

    public void reportMessage( final String msg )
    {
        // Unlike reportException, this uses invokeLater, so a caller off the event thread returns
        // at once. Status text always goes to the URL panel's info line.
        if( ! SwingUtilities.isEventDispatchThread() )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    urlpanel.setInfoText( msg );
                    urlpanel.repaint();
                }
            } );
        }
        else
        {
            urlpanel.setInfoText( msg );
            urlpanel.repaint();
        }
    }

    /**
     * Locks the document's annotation for the user and, on success, shows
     * the document in the saved panel of the input tab.
     */
    public void showInEditView( Document document )
    {
        Resource toEdit = null;
        try
        {
            // The two-argument getResource with the user id is the same call that lockDocument
            // uses to take the lock. A null result or a ModelAccessException means the lock was
            // not obtained, and in the exception case both the error and the failure message are
            // shown.
            toEdit = model.getResource( document.getAnnotationURI().toString(), getParameter( "userid" ) );
        }
        catch ( ModelAccessException mae )
        {
            reportException( mae );
        }

        if ( toEdit != null )
        {
            // The saved list is cleared first so that this document is alone at index 0, which is
            // then selected.
            savedpanel.clearFiles();
            savedpanel.updateSaving( document, true );
            savedpanel.setSelected( 0 );

            // The view switches to the archiving tab so the locked document can be edited there.
            tabbedPane.setSelectedComponent( inputDesktop );
        }
        else
        {
            reportMessage( "Dokumentin lukitus muokattavaksi epäonnistui." );
        }
    }

    /**
     * Replaces the current document set.
     */
    public void updateDocuments( Document[] docs )
    {
        // The array reference is stored as given, so later changes to its elements show through
        // getDocuments.
        this.docs = docs;
    }

    /**
     * Gets the current document set.
     */
    public Document[] getDocuments()
    {
        return docs;
    }

    public boolean lockDocument( Document doc )
    {
        Resource toEdit = null;

        // A document without an annotation URI counts as locked: the model is not called and its
        // lock flag is left unchanged.
        if ( doc.getAnnotationURI() == null )
        {
            return true;			// nothing to lock
        }
        try
        {
            toEdit = getMyModel().getResource( doc.getAnnotationURI().toString(), getParameter( "userid" ) );
        }
        catch ( ModelAccessException e )
        {
            reportException( e );
        }

        // The lock flag is set to the outcome, and the status line shows the STR_documentNotLocked
        // or STR_documentLocked parameter text, which is null if that key is absent.
        if ( toEdit == null )
        {
            doc.setLock( false );
            reportMessage( getParameter( "STR_documentNotLocked" ) );
            return false;
        }

        doc.setLock( true );
        reportMessage( getParameter( "STR_documentLocked" ) );
        return true;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser( String user )
    {
        // Properties rejects null values, so user must not be null here.
        this.user = user;
        // The locks are taken and freed under the "userid" parameter.
        properties.setProperty( "userid", user );
    }

    public int getUserLevel()
    {
        return userLevel;
    }

    /**
     * Tasolla 1 käyttäjä voi vain hakea kuvia, joten arkistointivälilehti poistetaan.
     */
    public void setUserLevel( int level )
    {
        // Only level 1 changes the tabs. Any other value is just stored, and lowering the level
        // later does not bring the archiving tab back.
        if ( level == 1 )
        {
            tabbedPane.remove( inputDesktop );
        }

        userLevel = level;
    }
}
