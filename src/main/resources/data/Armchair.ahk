; Armchair Window Control for AutoHotkey, started by Armchair with its font size and line thickness
; as arguments. Win+Up maximizes the active window, Win+Down minimizes it, Win+Left switches to the
; previous window and Win+Esc closes the active one.
#SingleInstance force
FontSize = %1%
LineWidth = %2%
#Up::WinMaximize, A
#Down::WinMinimize, A
#Left::Send !{Tab}
#Esc::WinClose, A
